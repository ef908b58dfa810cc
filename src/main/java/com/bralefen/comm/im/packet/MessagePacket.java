/*
 * Packet with action ACTION_MESSAGE whose infoType tells its kind; ChatroomHelper.parse returns
 * its messages only when infoType equals "chatroom", ignoring case.
 */
package com.bralefen.comm.im.packet;

import com.bralefen.comm.chatroom.ChatroomMessage;

import java.util.ArrayList;
import java.util.List;

// A message packet; infoType "chatroom" carries chat-room messages (read by ChatroomHelper.parse)
public class MessagePacket extends Packet {
    private final String infoType;
    private final ArrayList<ChatroomMessage> messages;

    public MessagePacket(int appId, String infoType, List<ChatroomMessage> messages) {
        super(appId, ACTION_MESSAGE);
        this.infoType = infoType;
        // Copied into an ArrayList so that the field serialises; getMessages returns this stored
        // list itself.
        this.messages = new ArrayList<>(messages);
    }

    public String getInfoType() {
        return infoType;
    }

    public List<ChatroomMessage> getMessages() {
        return messages;
    }
}
