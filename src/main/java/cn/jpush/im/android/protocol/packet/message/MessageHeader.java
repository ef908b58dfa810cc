/*
 * Wraps a payload ByteString, which MessageProto fills with the message's UTF-8 body.
 */
package cn.jpush.im.android.protocol.packet.message;

import com.google.protobuf.jpush.ByteString;

public final class MessageHeader {
    private final ByteString payload;

    public MessageHeader(ByteString payload) {
        this.payload = payload;
    }

    public ByteString getPayload() {
        return payload;
    }
}
