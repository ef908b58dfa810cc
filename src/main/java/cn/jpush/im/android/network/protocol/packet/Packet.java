/*
 * Serializes a packet head and its meta code to bytes with DataOutputStream and reads them back in
 * the same order with DataInputStream, so toByteArray and parseFrom must change together. A null
 * text is written as an empty string, and an empty string is read back as null. The command
 * payloads in the body are neither written nor read. Builder only pairs a head with a body.
 */
package cn.jpush.im.android.network.protocol.packet;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.GeneratedMessageLite;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * An IM packet: head and body. Written as command, platform, version, msg id, text (UTF, empty for
 * none) and the meta code; the command payloads have no known fields, so none are written.
 */
public final class Packet {
    private final Head head;
    private final Body body;

    Packet(Head head, Body body) {
        this.head = head;
        this.body = body;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(head.command);
            out.writeInt(head.platform);
            out.writeInt(head.version);
            out.writeLong(head.msgId);
            // writeUTF takes at most 65535 encoded bytes; longer text throws an IOException, which
            // surfaces as IllegalStateException.
            out.writeUTF(head.text == null ? "" : head.text.toStringUtf8());
            // The layout is three ints, a long, a two-byte length plus the text, and an int; with
            // no text that is 4+4+4+8+2+4 = 26 bytes.
            out.writeInt(body.meta == null ? 0 : body.meta.getCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static Packet parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer))) {
            Head head = new Head();
            head.command = in.readInt();
            head.platform = in.readInt();
            head.version = in.readInt();
            head.msgId = in.readLong();
            String text = in.readUTF();
            head.text = text.isEmpty() ? null : ByteString.copyFromUtf8(text);
            // The parsed body gets an empty payload map, since the bytes carry no payloads.
            return new Packet(head, new Body(new Meta(in.readInt()), new HashMap<Integer, GeneratedMessageLite>()));
        } catch (IOException e) {
            // A short or truncated buffer ends in EOFException, which is reported here.
            throw new InvalidProtocolBufferException("not an IM packet: " + e.getMessage());
        }
    }

    public static final class Builder {
        private Head head;
        private Body body;

        public Builder setHead(Head head) {
            this.head = head;
            return this;
        }

        public Builder setBody(Body body) {
            this.body = body;
            return this;
        }

        public Packet build() {
            return new Packet(head, body);
        }
    }
}
