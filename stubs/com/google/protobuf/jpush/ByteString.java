// Replacement for the ByteString of the protobuf copy shaded into the IM SDK: immutable bytes.
package com.google.protobuf.jpush;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteString {
    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFromUtf8(String text) {
        return new ByteString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static ByteString copyFrom(byte[] data) {
        return new ByteString(Arrays.copyOf(data, data.length));
    }

    public String toStringUtf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, bytes.length);
    }
}
