package com.bralefen.sdk.imchat.push;

import com.bralefen.sdk.base.utils.LogUtils;

/**
 * Stand-in for the chat room of a live (room id = the live's relate id). Joining and leaving go over the
 * chat-room connection, which the first commit does not hold (its IM layer hands the answers, the join
 * result (103) and the room's messages, to BusinessReceiver). Here entering sets up the channel
 * (PushHelper) if needed and keeps which room this is.
 */
public class ChatRoom {
    private volatile String roomId;

    public ChatRoom(String roomId) {
        this.roomId = roomId;
    }

    public void enterRoom(String roomId) {
        if (PushHelper.getChatroomHelper() == null) {
            PushHelper.getInstance().init();
        }
        this.roomId = roomId;
        LogUtils.d("ChatRoom", "enterRoom:", roomId);
    }

    public void quit() {
        LogUtils.d("ChatRoom", "quit:", roomId);
    }
}
