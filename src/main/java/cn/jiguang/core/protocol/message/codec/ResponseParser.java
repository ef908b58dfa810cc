/*
 * Wraps the bytes once, drops the cipher flag from the length, bounds the buffer to that length
 * and reads the fixed header before choosing a body layout by command. Each body field is read in
 * order from the same buffer, so any read past the stated length underflows and the whole parse
 * yields null instead of throwing.
 */
package cn.jiguang.core.protocol.message.codec;

import cn.jiguang.api.JResponse;
import cn.jiguang.core.protocol.message.HeartbeatResponse;
import cn.jiguang.core.protocol.message.LoginResponse;
import cn.jiguang.core.protocol.message.PushMessage;
import cn.jiguang.core.protocol.message.TagAliasResponse;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reads a packet from the push server: 24-byte header (U16 length with the top bit as cipher flag, U8 version,
 * U8 command, U64 rid, U32 sid, U64 juid), then the body by command. Answers come in clear. null when it is short or broken.
 */
public final class ResponseParser {
    private ResponseParser() {
    }

    public static JResponse parse(byte[] buffer) {
        // 24 is the header size (2+1+1+8+4+8 bytes); anything shorter cannot hold one.
        if (buffer == null || buffer.length < 24) {
            return null;
        }
        try {
            ByteBuffer in = ByteBuffer.wrap(buffer);
            // Masking with 0x7fff drops the cipher flag, so 0x8030 and 0x0030 both give 48; the
            // flag itself is not checked.
            int length = in.getShort() & 0x7fff;
            // The stated length must cover the header and fit in the array; after the limit, bytes
            // beyond it are ignored and reads past it underflow.
            if (length < 24 || length > buffer.length) {
                return null;
            }
            in.limit(length);
            int version = in.get() & 0xff;
            int command = in.get() & 0xff;
            long rid = in.getLong();
            int sid = in.getInt();
            long juid = in.getLong();
            switch (command) {
                case 0: {
                    int code = in.getShort() & 0xffff;
                    // A non-zero code carries no body: the juid and strings are left 0 and null.
                    if (code != 0) {
                        return new LoginResponse(version, command, rid, sid, juid, code, 0L, null, null, null);
                    }
                    // On code 0 the juid comes first, then three length-prefixed strings, read
                    // left to right in argument order.
                    long loginJuid = in.getLong();
                    return new LoginResponse(version, command, rid, sid, juid, code, loginJuid, readString(in), readString(in), readString(in));
                }
                case 1: {
                    int code = in.getShort() & 0xffff;
                    // Each optional field falls back to 0 when too few bytes remain; the session
                    // id needs 6, itself plus the 2-byte interval behind it.
                    int sessionId = in.remaining() >= 6 ? in.getInt() : 0;
                    int interval = in.remaining() >= 2 ? in.getShort() & 0xffff : 0;
                    return new HeartbeatResponse(version, command, rid, sid, juid, code, sessionId, interval);
                }
                case PushMessage.COMMAND:
                    return new PushMessage(version, command, rid, sid, juid, in.getLong(), readString(in));
                case TagAliasResponse.COMMAND: {
                    int code = in.getShort() & 0xffff;
                    return new TagAliasResponse(version, command, rid, sid, juid, code, readString(in));
                }
                default:
                    // Other commands keep only the header.
                    return new JResponse(version, command, rid, sid, juid);
            }
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            // A body shorter than its fields or a string length past the limit ends here as null.
            return null;
        }
    }

    /**
     * A U16 byte count, then that many bytes; e.g. 00 03 and three bytes give a three-character
     * string decoded in the platform charset.
     */
    private static String readString(ByteBuffer in) {
        int n = in.getShort() & 0xffff;
        byte[] bytes = new byte[n];
        in.get(bytes);
        return new String(bytes);
    }
}
