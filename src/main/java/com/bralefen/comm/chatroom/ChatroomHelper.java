package com.bralefen.comm.chatroom;

import com.bralefen.comm.im.packet.MessagePacket;
import com.bralefen.comm.im.packet.Packet;

import java.util.Collections;
import java.util.List;

// Reads the chat-room messages out of a packet of the push connection (none from other packets)
public class ChatroomHelper {

    public List<ChatroomMessage> parse(Packet packet) {
        if (packet instanceof MessagePacket && "chatroom".equalsIgnoreCase(((MessagePacket) packet).getInfoType())) {
            return ((MessagePacket) packet).getMessages();
        }
        return Collections.emptyList();
    }
}
