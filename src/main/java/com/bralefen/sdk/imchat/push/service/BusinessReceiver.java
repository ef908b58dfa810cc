/*
 * Background service that turns incoming IM packets into ChatBean pushes. The constructor
 * registers the instance with the event bus. onStartCommand reposts a Packet carried in an intent
 * onto that bus, and onEventAsync receives it on a background thread and routes it by action.
 * Connection-state packets become PushPayloads directly. Chat-room packets go through
 * dispatchChatroomPacket, which parses them into ChatroomMessages and converts each one into a
 * PushPayload. Every payload ends in dispatchPush, which maps it onto a ChatBean and hands it to
 * PushManager for delivery on the main thread.
 */
package com.bralefen.sdk.imchat.push.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.bralefen.comm.chatroom.ChatroomMessage;
import com.bralefen.comm.chatroom.JoinResultMessage;
import com.bralefen.comm.chatroom.MemberInfo;
import com.bralefen.comm.chatroom.MemberQuitMessage;
import com.bralefen.comm.chatroom.NewMessage;
import com.bralefen.comm.chatroom.RoomNoticeMessage;
import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.MessagePacket;
import com.bralefen.comm.im.packet.OperationResultPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.imchat.push.PushConfig;
import com.bralefen.sdk.imchat.push.PushHelper;
import com.bralefen.sdk.imchat.push.PushManager;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.PushPayload;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessReceiver extends Service {

    /**
     * Registration happens in the constructor, so the subscriber already exists when
     * onStartCommand posts the first packet. The static flag skips registration when an earlier
     * instance already did it, and onDestroy or onUnbind clear the flag again.
     */
    public BusinessReceiver() {
        if (!registered) {
            if (!EventBusManager.isRegistered(this)) {
                EventBusManager.register(this);
            }
            registered = true;
        }
    }

    private final String tag = BusinessReceiver.class.getSimpleName();
    /**
     * Static, so it spans service instances; volatile, so writes from one thread are seen by the
     * next constructor on another.
     */
    private static volatile boolean registered;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(tag, "onCreate:BusinessReceiver");
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            LogUtils.d(tag, "onStartCommand:intent:" + intent + "flags:" + flags + "startId:" + startId);
            // The packet travels as a Serializable under the "key8" extra. A null intent (which
            // Android passes on a sticky restart) or a missing extra posts nothing, and any
            // exception, including a failed cast, is swallowed.
            if (intent != null && intent.hasExtra("key8")) {
                Packet msg = (Packet) intent.getSerializableExtra("key8");
                if (msg != null) {
                    EventBusManager.post(msg);
                }
            }
        } catch (Exception e) {
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs the
        // constructor's registration again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag lets the next instance register itself again.
        registered = false;
        if (EventBusManager.isRegistered(this)) {
            EventBusManager.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        registered = false;
        return super.onUnbind(intent);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Packet pkg) {
        LogUtils.d(tag, "onEventAsync:packet:" + pkg);
        if (pkg == null) {
            return;
        }
        int appId = pkg.getAppId();
        LogUtils.d(tag, "BusinessReceiver onEventAsync appid:" + appId
                + ", action:" + pkg.getAction());
        if (pkg.getAction() == Packet.ACTION_OPERATION_RESULT) {
            OperationResultPacket operationMessage = (OperationResultPacket) pkg;
            String msg = operationMessage.getResult().toString();
            // The operation result is compared as text, case-insensitively; "AuthFailed" triggers
            // youkeInit, and any other result is ignored.
            if (msg.equalsIgnoreCase("AuthFailed")) {
                PushHelper.getInstance().youkeInit();
            }
        } else if (pkg.getAction() == Packet.ACTION_MESSAGE) {
            if (pkg instanceof MessagePacket) {
                MessagePacket msg = (MessagePacket) pkg;
                LogUtils.d(tag, "onEventAsync:got_msg info_type:" + msg.getInfoType());
                // Only message packets whose info type is "chatroom" go on to parsing; all other
                // message packets are dropped.
                if (msg.getInfoType().equalsIgnoreCase("chatroom")) {
                    dispatchChatroomPacket(pkg);
                }
            }
        } else if (pkg.getAction() == Packet.ACTION_STATE_CHANGED) {
            StateChangedPacket csc = (StateChangedPacket) pkg;
            ConnectionState stateMsg = csc.getState();
            if (stateMsg == null) {
                return;
            } else if (stateMsg.equals(ConnectionState.AuthFailed)) {
                PushHelper.getInstance().init();
            }
            String statePayload = stateMsg.toString();
            PushPayload payload = new PushPayload();
            // State names map to push actions: Disconnected to 3 and Connected to 1, each also
            // updating the connected flag, and LoggedInElsewhere to 2. Any other state is still
            // dispatched, with the payload's default action.
            if (TextUtils.equals(statePayload, "Disconnected")) {
                PushHelper.getInstance().setConnected(false);
                payload.action = 3;
            } else if (TextUtils.equals(statePayload, "Connected")) {
                payload.action = 1;
                PushHelper.getInstance().setConnected(true);
            } else if (TextUtils.equals(statePayload, "LoggedInElsewhere")) {
                payload.action = 2;
            }
            dispatchPush(payload);
        } else {
            // Packets with any other action count as chat-room data only when their app id equals
            // the configured PushConfig app id.
            if (appId == PushConfig.INSTANCE.getAppId()) {
                dispatchChatroomPacket(pkg);
            }
        }
    }

    /**
     * Initialises the chat-room helper once if it is absent, and gives up if it is still missing.
     * Each parsed message becomes one PushPayload chosen by type code. A payload is dispatched for
     * every list entry, including null entries and types 101, 102 or unknown ones, which leave the
     * payload at its defaults.
     */
    private void dispatchChatroomPacket(Packet pkg) {
        if (pkg == null) {
            return;
        }
        if (PushHelper.getChatroomHelper() == null) {
            PushHelper.getInstance().init();
            if (PushHelper.getChatroomHelper() == null) {
                return;
            }
        }
        List<ChatroomMessage> packets = PushHelper.getChatroomHelper().parse(pkg);
        if (packets == null || packets.size() == 0) {
            return;
        }
        for (int i = 0; i < packets.size(); i++) {
            PushPayload payload = new PushPayload();
            ChatroomMessage packet = packets.get(i);
            if (packet != null) {
                if (packet.getType() == 103) {
                    JoinResultMessage joinPacket = (JoinResultMessage) packet;
                    int join_errno = joinPacket.getErrno();
                    int member_count = joinPacket.getMemberCount();
                    byte[] history = joinPacket.getHistory();
                    payload.roomId = joinPacket.getRoomId();
                    if (join_errno == 0) { // join成功
                        // A successful join carrying history, for example errno 0 with 25 members,
                        // yields action 103 with memberCount 25. Its content is the history bytes
                        // decoded with the platform default charset. A successful join without
                        // history keeps the default action.
                        if (history != null) {
                            payload.action = 103;
                            payload.memberCount = member_count;
                            payload.content = new String(history);
                        }
                    } else { // join失败
                        // A failed join becomes action 10001 carrying errno and the decoded error
                        // message, with fixed text as content.
                        String join_errmsg = new String(packet.getErrorMessage());
                        payload.errno = join_errno;
                        payload.errmsg = join_errmsg;
                        LogUtils.d("chat", "join error =  - " + join_errno + " - " + join_errmsg);
                        payload.action = 10001;
                        payload.content = "join room error";
                    }
                } else if (packet.getType() == 100) {
                    NewMessage msg = (NewMessage) packet;
                    // A new message without content leaves every field except roomId unset.
                    if (msg != null && msg.getContent() != null) {
                        String text = new String(msg.getContent());
                        payload.action = 100;
                        payload.sender = msg.getSender();
                        payload.roomId = msg.getRoomId();
                        payload.content = text;
                        payload.memberCount = msg.getTotalMemberCount(); // 在线人数
                        LogUtils.d("chat", "msg.get_registered_user_cnt(); = " + msg.getRegisteredUserCount());
                        LogUtils.d("chat", "msg.get_total_member_cnt(); = " + msg.getTotalMemberCount());
                    }
                } else if (packet.getType() == 101) {

                } else if (packet.getType() == 102) {

                } else if (packet.getType() == 201) {
                    RoomNoticeMessage message = (RoomNoticeMessage) packet;
                    payload.roomId = message.getRoomId();
                    payload.memberCount = message.getMemberCount();
                    payload.action = 201;
                    // The notice payload is passed through as content; dispatchPush later calls
                    // toString on it and parses the result.
                    payload.content = message.getPayload();
                } else if (packet.getType() == 202) {
                    MemberQuitMessage message = (MemberQuitMessage) packet;
                    payload.roomId = message.getRoomId();
                    payload.memberCount = message.getMemberCount();
                    payload.action = 202;
                    // Content here is the member list object itself, which dispatchPush casts back
                    // to List<MemberInfo>.
                    payload.content = message.getMembers();
                }
            }

            dispatchPush(payload);
        }
    }

    /**
     * Copies the error, room and member-count fields onto a fresh ChatBean, then decides by action
     * how it is sent. Every path except member quit and a failed parse ends in one
     * sendPushOnMainThread(1, ...) call.
     */
    public void dispatchPush(PushPayload data) {
        ChatBean message = new ChatBean();
        if (message.action == 0) {
            message.action = data.action;
        }
        message.errno = data.errno;
        message.errmsg = data.errmsg;
        message.roomId = data.roomId;
        message.memberCount = data.memberCount;
        switch (data.action) {
            case 1:
                // Connected pushes get both action and type set to 1. Actions 2 and 3 keep the
                // copied action and get no type.
                message.action = 1;
                message.type = data.action;
                break;
            case 2:
            case 3:
                break;
            case 10001:
                message.type = data.action;
                message.roomId = data.roomId;
                break;
            case 100:
            case 103:
            case 201:
                message.type = data.action;
                LogUtils.d("chat", "message.content.toString() = " + data.content.toString());
                // For actions 100, 103 and 201 the content string is parsed into the bean, and a
                // false result from parse sends nothing.
                if (!message.parse(data.content.toString()))
                    return;
                break;
            case 202:
                // Member quit fans out into one fresh ChatBean per member, carrying room and
                // count, sent with action 16 only when the uid is non-empty. For example, three
                // members with one blank uid send two pushes. The return skips the final send
                // below.
                List<MemberInfo> user_quit_list = (List<MemberInfo>) data.content;
                LogUtils.d("chat", "message.PAYLOAD_MEMBER_QUIT = " + data.content.toString());
                for (MemberInfo user : user_quit_list) {
                    message = new ChatBean();
                    message.roomId = data.roomId;
                    message.memberCount = data.memberCount;
                    message.anchorBean.uid = user.getUid();
                    LogUtils.d("chat", "message.PAYLOAD_MEMBER_QUIT = " + message.anchorBean.uid);
                    if (!TextUtils.isEmpty(message.anchorBean.uid)) {
                        message.action = 16;
                        PushManager.getInstance().sendPushOnMainThread(1,
                                message);
                    }
                }
                return;
            default:
                break;

        }
        PushManager.getInstance().sendPushOnMainThread(1, message);
    }
}
