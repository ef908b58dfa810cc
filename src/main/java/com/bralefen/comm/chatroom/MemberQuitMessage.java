/*
 * Chat-room message of type 202 that lists the members who left and the room's member count
 * afterwards, with no error text.
 */
package com.bralefen.comm.chatroom;

import java.util.ArrayList;
import java.util.List;

// Members who left the room, with the count left
public class MemberQuitMessage extends ChatroomMessage {
    private final int memberCount;
    private final ArrayList<MemberInfo> members;

    public MemberQuitMessage(String roomId, int memberCount, List<MemberInfo> members) {
        super(202, roomId, null);
        this.memberCount = memberCount;
        // Copied into an ArrayList so that the field serialises; a null list throws
        // NullPointerException.
        this.members = new ArrayList<>(members);
    }

    public int getMemberCount() {
        return memberCount;
    }

    public List<MemberInfo> getMembers() {
        return members;
    }
}
