/*
 * Packet with action ACTION_STATE_CHANGED that reports a ConnectionState; ChatroomHelper sends one
 * with Disconnected when its connection is lost.
 */
package com.bralefen.comm.im.packet;

import com.bralefen.comm.im.ConnectionState;

// The connection's new state
public class StateChangedPacket extends Packet {
    private final ConnectionState state;

    public StateChangedPacket(int appId, ConnectionState state) {
        super(appId, ACTION_STATE_CHANGED);
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
