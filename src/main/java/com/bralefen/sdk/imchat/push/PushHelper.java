package com.bralefen.sdk.imchat.push;

import android.text.TextUtils;

import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;

/**
 * 聊天室推送通道的入口：登录用户以 uid/token 接入，未登录（或鉴权失败）时以游客 uid 接入。
 * 连接状态由通道的状态包（BusinessReceiver）更新。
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
        if (!UserUtils.isLogin() || TextUtils.isEmpty(UserUtils.getUserId())) {
            youkeInit();
            return;
        }
        uid = UserUtils.getUserId();
        connected = false;
        if (chatroomHelper == null) {
            chatroomHelper = new ChatroomHelper();
        }
        LogUtils.d(TAG, "init uid:" + uid);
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
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
