/*
 * Chat-room message of type 100 that holds the sender, the raw content bytes, and the room's total
 * and registered member counts at that time.
 */
package com.bralefen.comm.chatroom;

// A message sent into the room, with the room's member counts at that time
public class NewMessage extends ChatroomMessage {
    private final String sender;
    private final byte[] content;
    private final int totalMemberCount;
    private final int registeredUserCount;

    public NewMessage(String roomId, String sender, byte[] content, int totalMemberCount, int registeredUserCount) {
        // The error text is null, so getErrorMessage gives an empty array.
        super(100, roomId, null);
        this.sender = sender;
        // The caller's array is stored as it is, so later changes to it show through getContent.
        this.content = content;
        this.totalMemberCount = totalMemberCount;
        this.registeredUserCount = registeredUserCount;
    }

    public String getSender() {
        return sender;
    }

    public byte[] getContent() {
        return content;
    }

    public int getTotalMemberCount() {
        return totalMemberCount;
    }

    public int getRegisteredUserCount() {
        return registeredUserCount;
    }
}
