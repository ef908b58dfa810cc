package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

/** A conversation kept in this process: its messages, oldest first, and its unread count. */
public class Conversation {
    private static int lastMessageId;

    private final ConversationType type;
    private final String targetId;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<Message>();
    private int unReadMsgCnt;

    private Conversation(ConversationType type, String targetId, Object targetInfo) {
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
    }

    public static synchronized Conversation createSingleConversation(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        Conversation conv = JMessageClient.getSingleConversation(userName);
        if (conv == null) {
            conv = new Conversation(ConversationType.single, userName, new UserInfo(userName));
            JMessageClient.addConversation(conv);
        }
        return conv;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        if (targetInfo instanceof UserInfo) {
            String nickname = ((UserInfo) targetInfo).getNickname();
            return TextUtils.isEmpty(nickname) ? targetId : nickname;
        }
        return targetId;
    }

    /** Returns null when no user is logged in, as a message needs its sender. */
    public Message createSendMessage(MessageContent content) {
        if (content == null || JMessageClient.getMyInfo() == null) {
            return null;
        }
        Message message;
        synchronized (Conversation.class) {
            message = new Message(++lastMessageId, this, JMessageClient.getMyInfo().getAppKey(), content,
                    MessageDirect.send, MessageStatus.created);
        }
        synchronized (this) {
            messages.add(message);
        }
        return message;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public String getLatestText() {
        Message latest = getLatestMessage();
        if (latest != null && latest.getContent() instanceof TextContent) {
            return ((TextContent) latest.getContent()).getText();
        }
        return "";
    }

    public long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    /** Up to limit messages, skipping the offset newest ones, newest first. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> result = new ArrayList<Message>();
        for (int i = messages.size() - 1 - offset; i >= 0 && result.size() < limit; i--) {
            result.add(messages.get(i));
        }
        return result;
    }

    public synchronized int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        if (count < 0) {
            return false;
        }
        unReadMsgCnt = count;
        return true;
    }

    public synchronized boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }
}
