package com.bralefen.sdk.imchat.push;

import com.bralefen.sdk.base.utils.LogUtils;

/**
 * The chat room of a live (room id = the live's relate id). Joining and leaving go over the chat-room
 * connection of PushHelper (set up first if needed); the join result (103) and the room's messages come
 * back through BusinessReceiver.
 */
public class ChatRoom {
    private volatile String roomId;

    public ChatRoom(String roomId) {
        this.roomId = roomId;
    }

    public void enterRoom(String roomId) {
        this.roomId = roomId;
        LogUtils.d("ChatRoom", "enterRoom:", roomId);
        PushHelper.getInstance().joinRoom(roomId);
    }

    public void quit() {
        LogUtils.d("ChatRoom", "quit:", roomId);
        PushHelper.getInstance().quitRoom(roomId);
    }
}
