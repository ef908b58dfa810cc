/*
 * Holds the fields of a packet head, which are filled through Builder and read by Packet in a
 * fixed order. The builder writes straight into a single Head, so no copy is made when it is
 * built.
 */
package cn.jpush.im.android.network.protocol.packet;

import com.google.protobuf.jpush.ByteString;

/** A packet's head: command, platform, version, message id and an optional text. */
public final class Head {
    /**
     * These package-private fields are read and set directly by Packet.
     */
    int command;
    int platform;
    int version;
    long msgId;
    ByteString text;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getCommand() {
        return command;
    }

    public int getPlatform() {
        return platform;
    }

    public int getVersion() {
        return version;
    }

    public long getMsgId() {
        return msgId;
    }

    public ByteString getText() {
        return text;
    }

    public static final class Builder {
        private final Head head = new Head();

        public Builder setCommand(int command) {
            head.command = command;
            return this;
        }

        public Builder setPlatform(int platform) {
            head.platform = platform;
            return this;
        }

        public Builder setVersion(int version) {
            head.version = version;
            return this;
        }

        public Builder setMsgId(long msgId) {
            head.msgId = msgId;
            return this;
        }

        public Builder setText(ByteString text) {
            head.text = text;
            return this;
        }

        /**
         * Returns the same Head the setters wrote to, so setters called afterwards still change
         * it.
         */
        public Head build() {
            return head;
        }
    }
}
