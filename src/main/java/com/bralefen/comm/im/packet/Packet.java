package com.bralefen.comm.im.packet;

import java.io.Serializable;

/**
 * A packet of the push connection, handed to BusinessReceiver as the Serializable extra "key8".
 * Actions: 1 a message (MessagePacket), 4 the connection state changed (StateChangedPacket),
 * 8 the result of an operation (OperationResultPacket).
 */
public abstract class Packet implements Serializable {
    public static final int ACTION_MESSAGE = 1;
    public static final int ACTION_STATE_CHANGED = 4;
    public static final int ACTION_OPERATION_RESULT = 8;

    private final int appId;
    private final int action;

    protected Packet(int appId, int action) {
        this.appId = appId;
        this.action = action;
    }

    public int getAppId() {
        return appId;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{appId=" + appId + ", action=" + action + "}";
    }
}
