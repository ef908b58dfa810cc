/*
 * Keeps one lazily created instance holding the uid in use and a static, lazily created
 * ChatroomHelper that every entry point shares. init and youkeInit are synchronized; each sets the
 * uid, clears the connected flag and then connects. joinRoom calls init whenever the helper is
 * absent or not open, so entering a room also sets up the channel, while quitRoom does nothing
 * without a helper.
 */
package com.bralefen.sdk.imchat.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.imchat.push.service.BusinessReceiver;

/**
 * 聊天室推送通道的入口：登录用户以 uid/token 接入，未登录（或鉴权失败）时以游客 uid 接入。
 * 连接状态由通道的状态包（BusinessReceiver）更新。
 * 聊天室服务器由系统属性 chatroom.server（host:port）指定；未设置时不连接，房间里没有消息。
 * 服务器发来的每个包以 extra "key8" 交给 BusinessReceiver。
 */
public class PushHelper {
    private static final String TAG = "PushHelper";
    private static PushHelper instance;

    private volatile boolean connected;
    private volatile String uid;
    private static volatile ChatroomHelper chatroomHelper;

    // the reader of chat-room packets; there once the channel has been set up (init or youkeInit)
    public static ChatroomHelper getChatroomHelper() {
        return chatroomHelper;
    }

    public static synchronized PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    private PushHelper() {
    }

    /**
     * 以当前登录用户接入；未登录时以游客接入
     */
    public synchronized void init() {
        // An empty user id counts as not logged in; both cases take the guest path and return
        // here.
        if (!UserUtils.isLogin() || TextUtils.isEmpty(UserUtils.getUserId())) {
            youkeInit();
            return;
        }
        uid = UserUtils.getUserId();
        // Cleared before each connect; only setConnected sets it again.
        connected = false;
        if (chatroomHelper == null) {
            chatroomHelper = new ChatroomHelper();
        }
        LogUtils.d(TAG, "init uid:" + uid);
        connect(UserUtils.getUserToken());
    }

    /**
     * 以游客身份接入
     */
    public synchronized void youkeInit() {
        uid = UserUtils.getYoukeUid();
        connected = false;
        if (chatroomHelper == null) {
            chatroomHelper = new ChatroomHelper();
        }
        LogUtils.d(TAG, "youkeInit uid:" + uid);
        connect("");
    }

    private void connect(String token) {
        String server = System.getProperty("chatroom.server");
        // Split at the last colon, so "chat:9000" gives host "chat" and port 9000; no colon, a
        // colon at index 0 or a null property skips connecting.
        int colon = server == null ? -1 : server.lastIndexOf(':');
        if (colon <= 0) {
            return;
        }
        int port;
        try {
            port = Integer.parseInt(server.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            // A non-numeric port also skips connecting silently; the uid and the cleared flag stay
            // as set.
            return;
        }
        chatroomHelper.connect(server.substring(0, colon), port, PushConfig.INSTANCE.getAppId(), uid, token,
                new ChatroomHelper.PacketListener() {
                    @Override
                    public void onPacket(Packet packet) {
                        // Runs for every packet the channel delivers, each one starting the
                        // service anew with the packet in the intent.
                        Context context = AppConfig.getAppContext();
                        context.startService(new Intent(context, BusinessReceiver.class).putExtra("key8", packet));
                    }
                });
    }

    /** 进入房间：通道未建立（或已断开）时先接入 */
    public void joinRoom(String roomId) {
        if (chatroomHelper == null || !chatroomHelper.isOpen()) {
            init();
        }
        // init creates the helper on both of its paths, so this is reached with a helper even when
        // connecting was skipped.
        chatroomHelper.join(roomId);
    }

    public void quitRoom(String roomId) {
        if (chatroomHelper != null) {
            chatroomHelper.quit(roomId);
        }
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
