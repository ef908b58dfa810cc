package cn.jpush.im.android.network.protocol.request.wrapper;

import cn.jpush.im.android.task.RequestPacket;

/** A request as it is handed to the connection: its message id and packet bytes. */
public final class RequestWrapper {
    private final long msgId;
    private final RequestPacket packet;

    public RequestWrapper(long msgId, RequestPacket packet) {
        this.msgId = msgId;
        this.packet = packet;
    }

    public long getMsgId() {
        return msgId;
    }

    public byte[] toBytes() {
        return packet.toProto().toByteArray();
    }
}
