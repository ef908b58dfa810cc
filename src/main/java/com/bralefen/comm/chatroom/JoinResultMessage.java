package com.bralefen.comm.chatroom;

// The answer to joining a room: errno 0 with the member count and the recent history, else the error
public class JoinResultMessage extends ChatroomMessage {
    private final int errno;
    private final int memberCount;
    private final byte[] history;

    public JoinResultMessage(String roomId, int errno, byte[] errorMessage, int memberCount, byte[] history) {
        super(103, roomId, errorMessage);
        this.errno = errno;
        this.memberCount = memberCount;
        this.history = history;
    }

    public int getErrno() {
        return errno;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public byte[] getHistory() {
        return history;
    }
}
