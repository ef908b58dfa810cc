/*
 * Chat-room message of type 201 that holds a notice payload for the whole room and the room's
 * member count.
 */
package com.bralefen.comm.chatroom;

// A notice to the whole room
public class RoomNoticeMessage extends ChatroomMessage {
    private final int memberCount;
    private final String payload;

    public RoomNoticeMessage(String roomId, int memberCount, String payload) {
        // There is no error text, so getErrorMessage gives an empty array.
        super(201, roomId, null);
        this.memberCount = memberCount;
        this.payload = payload;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getPayload() {
        return payload;
    }
}
