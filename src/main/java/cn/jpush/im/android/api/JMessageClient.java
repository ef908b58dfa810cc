package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import de.greenrobot.event.EventBus;

/**
 * IM entry points. Conversations and the messages created in them are kept in this process; every
 * operation that needs the IM server answers its callback on the main thread with
 * NOT_CONNECTED until a client connection is wired in.
 */
public class JMessageClient {
    static final int NOT_CONNECTED = 871310;
    static final String NOT_CONNECTED_MESSAGE = "IM server is not connected";

    private static final EventBus eventBus = new EventBus();
    private static final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    private static UserInfo myInfo;
    private static String activeConversation;
    private static int notificationFlag;

    public static void login(String userName, String password, BasicCallback callback) {
        notConnected(callback);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        notConnected(callback);
    }

    public static synchronized void logout() {
        myInfo = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        notConnected(callback);
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        notConnected(callback);
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        notConnected(callback);
    }

    public static void sendMessage(final Message message) {
        if (message == null) {
            return;
        }
        message.setStatus(MessageStatus.send_going);
        notConnected(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                message.setStatus(MessageStatus.send_fail);
                BasicCallback callback = message.getOnSendCompleteCallback();
                if (callback != null) {
                    callback.gotResult(responseCode, responseMessage);
                }
            }
        });
    }

    public static void registerEventReceiver(Object receiver) {
        if (!eventBus.isRegistered(receiver)) {
            eventBus.register(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        eventBus.unregister(receiver);
    }

    public static synchronized void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }

    public static Conversation getSingleConversation(String userName) {
        return find(ConversationType.single, userName);
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return find(ConversationType.single, userName);
    }

    public static Conversation getGroupConversation(long groupId) {
        return find(ConversationType.group, String.valueOf(groupId));
    }

    /** Newest conversation first. */
    public static synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>(conversations.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long da = a.getLastMsgDate();
                long db = b.getLastMsgDate();
                return da < db ? 1 : (da > db ? -1 : 0);
            }
        });
        return list;
    }

    public static synchronized boolean deleteSingleConversation(String userName) {
        return conversations.remove(key(ConversationType.single, userName)) != null;
    }

    /** Messages of the entered conversation count as read. */
    public static void enterSingleConversation(String userName) {
        enter(ConversationType.single, userName);
    }

    public static void enterGroupConversation(long groupId) {
        enter(ConversationType.group, String.valueOf(groupId));
    }

    public static synchronized void exitConversation() {
        activeConversation = null;
    }

    /** Called by Conversation when it creates a conversation. */
    public static synchronized void addConversation(Conversation conv) {
        conversations.put(key(conv.getType(), conv.getTargetId()), conv);
    }

    private static void enter(ConversationType type, String targetId) {
        Conversation conv;
        synchronized (JMessageClient.class) {
            activeConversation = key(type, targetId);
            conv = conversations.get(activeConversation);
        }
        if (conv != null) {
            conv.resetUnreadCount();
        }
    }

    private static synchronized Conversation find(ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    private static String key(ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    static void notConnected(final BasicCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(NOT_CONNECTED, NOT_CONNECTED_MESSAGE);
            }
        });
    }
}
