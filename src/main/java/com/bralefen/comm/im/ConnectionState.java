package com.bralefen.comm.im;

// State of the chat-room push connection, as a StateChangedPacket reports it
public enum ConnectionState {
    Connected,
    Disconnected,
    AuthFailed,
    LoggedInElsewhere
}
