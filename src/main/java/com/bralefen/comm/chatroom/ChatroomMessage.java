package com.bralefen.comm.chatroom;

import java.io.Serializable;

/**
 * A chat-room message by type: 100 a new message (NewMessage), 103 the result of joining (JoinResultMessage),
 * 201 a room notice (RoomNoticeMessage), 202 members left (MemberQuitMessage).
 */
public abstract class ChatroomMessage implements Serializable {
    private final int type;
    private final String roomId;
    private final byte[] errorMessage;

    protected ChatroomMessage(int type, String roomId, byte[] errorMessage) {
        this.type = type;
        this.roomId = roomId;
        this.errorMessage = errorMessage;
    }

    public int getType() {
        return type;
    }

    public String getRoomId() {
        return roomId;
    }

    public byte[] getErrorMessage() {
        return errorMessage == null ? new byte[0] : errorMessage;
    }
}
