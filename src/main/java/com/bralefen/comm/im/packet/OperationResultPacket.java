package com.bralefen.comm.im.packet;

// The outcome of an operation on the connection (AuthFailed makes the receiver sign in again as a guest)
public class OperationResultPacket extends Packet {
    public enum Result {
        Success,
        AuthFailed
    }

    private final Result result;

    public OperationResultPacket(int appId, Result result) {
        super(appId, ACTION_OPERATION_RESULT);
        this.result = result;
    }

    public Result getResult() {
        return result;
    }
}
