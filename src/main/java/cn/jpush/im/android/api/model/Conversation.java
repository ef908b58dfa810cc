/*
 * Abstract chat session with one user or a group: the static factory asks ConversationManager for
 * a single conversation, while subclasses supply creating outgoing messages of each content kind,
 * reading and deleting stored messages, editing message extras, retracting and unread counts.
 * Summary state such as title, avatar and unread count sits in protected fields for subclasses to
 * fill and is read back through plain getters here. Message creation returns Message objects whose
 * content comes from the content package.
 */
package cn.jpush.im.android.api.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.conversation2.ConversationManager;
import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.api.BasicCallback;

/** A chat with one user or a group, kept in the client's store (ConversationImpl). */
public abstract class Conversation {
    protected String id;
    protected ConversationType type;
    protected String targetId;
    protected String title;
    protected File avatar;
    /**
     * Typed as Object, so callers must cast; Message.targetInfo is typed the same way.
     */
    protected Object targetInfo;
    protected int unReadMsgCnt;
    protected long lastMsgDate;
    protected ContentType latestType;
    protected String latestText;
    protected Message latestMessage;

    /**
     * Passes a null app key, so the two-argument form falls back to the app's own key.
     */
    public static Conversation createSingleConversation(String userName) {
        return createSingleConversation(userName, null);
    }

    public static Conversation createSingleConversation(String userName, String appKey) {
        // Returns null, creating nothing, when ConfigUtil.checkState rejects this operation name.
        if (!ConfigUtil.checkState("createSingleConversation", null)) {
            return null;
        }
        // A null appKey becomes JCoreInterface.getAppKey(); the trailing arguments are null and
        // the current time from ConfigUtil.
        return ConversationManager.getInstance().getOrCreateConversation(ConversationType.single, userName,
                appKey == null ? JCoreInterface.getAppKey() : appKey, null, ConfigUtil.currentTime());
    }

    public String getId() {
        return id;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public File getAvatarFile() {
        return avatar;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public abstract Message createLocationMessage(double latitude, double longitude, int scale, String address);

    public abstract Message createSendCustomMessage(Map<? extends String, ? extends String> keyValues);

    public abstract Message createSendCustomMessage(Map<? extends String, ? extends String> keyValues, String fromUserName);

    /**
     * Declares the same checked exceptions as the FileContent constructor, which rejects a missing
     * file or one over MAX_SIZE.
     */
    public abstract Message createSendFileMessage(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException;

    public abstract Message createSendFileMessage(File file, String fileName, String fromUserName) throws FileNotFoundException, JMFileSizeExceedException;

    /**
     * FileNotFoundException here matches the MediaContent constructor's check for a null or
     * missing file.
     */
    public abstract Message createSendImageMessage(File file) throws FileNotFoundException;

    public abstract Message createSendImageMessage(File file, String fromUserName) throws FileNotFoundException;

    public abstract Message createSendMessage(MessageContent content);

    public abstract Message createSendMessage(MessageContent content, String fromUserName);

    public abstract Message createSendMessage(MessageContent content, List<UserInfo> atList, String fromUserName);

    public abstract Message createSendMessageAtAllMember(MessageContent content, String fromUserName);

    public abstract Message createSendTextMessage(String text);

    public abstract Message createSendTextMessage(String text, String fromUserName);

    public abstract Message createSendVoiceMessage(File file, int duration) throws FileNotFoundException;

    public abstract Message createSendVoiceMessage(File file, int duration, String fromUserName) throws FileNotFoundException;

    public abstract boolean deleteAllMessage();

    public abstract boolean deleteMessage(int id);

    public abstract List<Message> getAllMessage();

    public abstract long getLastMsgDate();

    public abstract Message getLatestMessage();

    public abstract String getLatestText();

    public abstract ContentType getLatestType();

    public abstract Message getMessage(int id);

    public abstract List<Message> getMessagesFromNewest(int offset, int limit);

    public abstract List<Message> getMessagesFromOldest(int offset, int limit);

    public abstract String getTargetAppKey();

    public abstract String getTargetId();

    public abstract Object getTargetInfo();

    public abstract boolean resetUnreadCount();

    /**
     * Takes a BasicCallback, so the outcome arrives through its result hooks rather than a return
     * value.
     */
    public abstract void retractMessage(Message message, BasicCallback callback);

    public abstract boolean setUnReadMessageCnt(int count);

    /**
     * The three single-key overloads take Boolean, Number and String values, matching the three
     * extras maps of MessageContent.
     */
    public abstract boolean updateMessageExtra(Message message, String key, Boolean value);

    public abstract boolean updateMessageExtra(Message message, String key, Number value);

    public abstract boolean updateMessageExtra(Message message, String key, String value);

    /**
     * Takes a whole map of string extras, the same shape MessageContent.setExtras accepts.
     */
    public abstract boolean updateMessageExtras(Message message, Map<String, String> extras);
}
