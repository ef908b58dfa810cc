/*
 * Account and profile calls build RequestTasks for named server actions, while conversation calls
 * go to the local ConversationManager. Nearly every call is gated by ConfigUtil: register and
 * login need only initialization, most others checkState, and on failure they return early, with
 * null or false from the synchronous getters. Login stores the session in UserSession and the user
 * in myInfo, and logout clears both. Sending moves a message's status through its conversation:
 * going, then success or failure from the server's code.
 */
package cn.jpush.im.android.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.TotalUnreadCounter;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.InternalMessage;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.conversation2.ConversationManager;
import cn.jpush.im.android.database.DatabaseOps;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.android.tasks.RequestTask;
import cn.jpush.im.android.upload.UploadRequest;
import cn.jpush.im.api.BasicCallback;

/**
 * The IM's entry points: account and profile requests go to the IM server (RequestTask), and
 * conversations and messages are the client's store (ConversationManager, ConversationImpl).
 */
public class JMessageClient {
    /**
     * The user from the last login; volatile so getMyInfo on another thread sees the latest login
     * or logout.
     */
    private static volatile UserEntity myInfo;

    public static void init(Context context) {
        // Both context fields get the application context, so no activity is held.
        TotalUnreadCounter.appContext = context.getApplicationContext();
        TotalUnreadCounter.context = TotalUnreadCounter.appContext;
        JCoreInterface.init(context);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        if (ConfigUtil.checkInitialized("register", callback)) {
            // appkey is this app's key from the core.
            new RequestTask("register", callback).put("target", userName).put("password", password)
                    .put("appkey", JCoreInterface.getAppKey()).execute();
        }
    }

    public static void login(final String userName, String password, BasicCallback callback) {
        // login checks only initialization, since no session exists yet.
        if (!ConfigUtil.checkInitialized("login", callback)) {
            return;
        }
        new RequestTask("login", callback) {
            @Override
            protected Object[] onSuccess(JsonElement body) {
                JsonObject json = body.getAsJsonObject();
                // The body must contain a user object and a token string; the session is started
                // before myInfo is set.
                UserEntity me = toUser(json.getAsJsonObject("user"));
                UserSession.start(me.getUserID(), userName, json.get("token").getAsString());
                myInfo = me;
                return new Object[0];
            }
        }.put("target", userName).put("password", password).execute();
    }

    public static void logout() {
        // The server is told only when a user is logged in, with no callback, so the outcome is
        // not reported; local state is cleared either way.
        if (UserSession.getUid() != 0) {
            new RequestTask("logout", null).execute();
        }
        UserSession.clear();
        myInfo = null;
        DatabaseOps.close();
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (!ConfigUtil.checkState("updateMyInfo", callback)) {
            return;
        }
        RequestTask task = new RequestTask("updateMyInfo", callback);
        // Field.all sends every field; any other value sends only its own. Example: Field.birthday
        // puts only birthday into the request.
        boolean all = field == UserInfo.Field.all;
        if (all || field == UserInfo.Field.nickname) {
            task.put("nickname", info.getNickname());
        }
        if (all || field == UserInfo.Field.birthday) {
            task.put("birthday", info.getBirthday());
        }
        if (all || field == UserInfo.Field.signature) {
            task.put("signature", info.getSignature());
        }
        if (all || field == UserInfo.Field.gender) {
            task.put("gender", info.getGender());
        }
        if (all || field == UserInfo.Field.region) {
            task.put("region", info.getRegion());
        }
        if (all || field == UserInfo.Field.address) {
            task.put("address", info.getAddress());
        }
        // A field that none of the branches above matches leaves the request with no profile
        // fields.
        task.execute();
    }

    /** Uploads the file and makes it the user's avatar. */
    public static void updateUserAvatar(final File avatar, final BasicCallback callback) {
        if (!ConfigUtil.checkState("updateUserAvatar", callback)) {
            return;
        }
        // A null path or one that is not a file is reported through the callback with code 871501,
        // and no upload starts.
        if (avatar == null || !avatar.isFile()) {
            // The first argument is true when there is no callback or when the callback asks for
            // the UI thread.
            ConfigUtil.postCallback(callback == null || callback.isRunInUIThread(), callback, 871501, "avatar file not found");
            return;
        }
        UploadRequest.uploadAvatar(avatar, new BasicCallback(false) {
            @Override
            public void gotResult(int code, String desc) {
                ConfigUtil.postCallback(callback == null || callback.isRunInUIThread(), callback, code, desc);
            }

            @Override
            protected void gotResult(int code, String desc, Object... extras) {
                // An upload failure goes straight to the caller. On success, extras[0] from the
                // upload becomes the avatar field of an updateMyInfo request whose result goes to
                // the caller's callback.
                if (code != 0) {
                    gotResult(code, desc);
                } else {
                    new RequestTask("updateMyInfo", callback).put("avatar", extras[0]).execute();
                }
            }
        });
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        // Uses this app's key.
        getUserInfo(userName, JCoreInterface.getAppKey(), callback);
    }

    public static void getUserInfo(String userName, String appKey, GetUserInfoCallback callback) {
        if (ConfigUtil.checkState("getUserInfo", callback)) {
            new GetUserInfoTask(userName, appKey, callback, false, false).execute();
        }
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        if (ConfigUtil.checkState("getGroupInfo", callback)) {
            new GetGroupInfoTask(groupId, callback, false).execute();
        }
    }

    /**
     * Sends a message made by a conversation (media is uploaded first); its status follows, and its
     * send-complete callback gets the server's code.
     */
    public static void sendMessage(Message message) {
        // The message must be an InternalMessage, as conversations create them; any other
        // implementation fails at this cast. A null message returns at the next check.
        final InternalMessage msg = (InternalMessage) message;
        if (msg == null || !ConfigUtil.checkState("sendMessage", msg.getOnSendCompleteCallback())) {
            return;
        }
        // The message's conversation is looked up by target type, id and app key so that it can
        // record each status change.
        final ConversationImpl conv = ConversationManager.getInstance().loadConversation(msg.getTargetType(),
                msg.getTargetID(), msg.getTargetAppKey());
        // The status becomes send_going before any upload or request starts.
        conv.updateMessageStatus(msg, MessageStatus.send_going);
        // The single exit for both upload and send: code 0 maps to send_success and any other code
        // to send_fail. The code then goes to the message's send-complete callback, which is read
        // at that moment.
        final BasicCallback sent = new BasicCallback(false) {
            @Override
            public void gotResult(int code, String desc) {
                conv.updateMessageStatus(msg, code == 0 ? MessageStatus.send_success : MessageStatus.send_fail);
                BasicCallback callback = msg.getOnSendCompleteCallback();
                ConfigUtil.postCallback(callback == null || callback.isRunInUIThread(), callback, code, desc);
            }
        };
        final RequestTask send = new RequestTask("send", sent) {
            @Override
            protected Object[] onSuccess(JsonElement body) {
                // On success, the body's msg_id is stored as the message's server id.
                conv.updateMessageServerId(msg, body.getAsJsonObject().get("msg_id").getAsLong());
                return new Object[0];
            }
        }.put("target", msg.getTargetID()).put("appkey", msg.getTargetAppKey());
        // For media the body is serialized only inside the upload callback, after the upload
        // finishes. If the upload fails, sent reports send_fail and the send request never runs.
        if (msg.getContent() instanceof MediaContent) {
            UploadRequest.uploadMedia(msg, new BasicCallback(false) {
                @Override
                public void gotResult(int code, String desc) {
                    if (code != 0) {
                        sent.gotResult(code, desc);
                    } else {
                        send.put("body", msg.getSerializedJson()).execute();
                    }
                }
            });
        } else {
            send.put("body", msg.getSerializedJson()).execute();
        }
    }

    public static void registerEventReceiver(Object receiver) {
        // A receiver that is already registered is skipped, so registering twice has no further
        // effect.
        if (!EventBus.getDefault().isRegistered(receiver)) {
            EventBus.getDefault().register(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        EventBus.getDefault().unregister(receiver);
    }

    /** How arriving messages notify: sound 1, vibration 2, light 4. */
    public static void setNotificationFlag(int flag) {
        // Flags combine; for example, 3 means sound and vibration without light.
        UserSession.setNotificationFlags(flag);
    }

    public static Conversation getSingleConversation(String userName) {
        return getSingleConversation(userName, JCoreInterface.getAppKey());
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        // Returns null when the state check fails; the null callback means no failure is reported.
        return ConfigUtil.checkState("getSingleConversation", null)
                ? ConversationManager.getInstance().loadConversation(ConversationType.single, userName, appKey) : null;
    }

    public static Conversation getGroupConversation(long groupId) {
        // Group conversations are keyed by the group id as a string, with no app key.
        return ConfigUtil.checkState("getGroupConversation", null)
                ? ConversationManager.getInstance().loadConversation(ConversationType.group, String.valueOf(groupId), null) : null;
    }

    public static List<Conversation> getConversationList() {
        return ConfigUtil.checkState("getConversationList", null) ? ConversationManager.getInstance().getConversationList() : null;
    }

    public static boolean deleteSingleConversation(String userName) {
        // Returns false both when the check fails and when the delete reports false; only this
        // app's key is used.
        return ConfigUtil.checkState("deleteSingleConversation", null)
                && ConversationManager.getInstance().deleteConversation(ConversationType.single, userName, JCoreInterface.getAppKey());
    }

    /** The conversation is on screen: its messages count as read, and arrive without a notification. */
    public static void enterSingleConversation(String userName) {
        // The key is the user name followed directly by the app key, with no separator; it is set
        // even when the conversation lookup below returns null.
        TotalUnreadCounter.chattingTarget = userName + JCoreInterface.getAppKey();
        Conversation conv = getSingleConversation(userName);
        if (conv != null) {
            // Skipped when the state check makes the getter return null.
            conv.resetUnreadCount();
        }
    }

    public static void enterGroupConversation(long groupId) {
        // For a group the key is the id alone.
        TotalUnreadCounter.chattingTarget = String.valueOf(groupId);
        Conversation conv = getGroupConversation(groupId);
        if (conv != null) {
            conv.resetUnreadCount();
        }
    }

    public static void exitConversation() {
        // Clears the key so that no conversation counts as the one on screen.
        TotalUnreadCounter.chattingTarget = null;
    }
}
