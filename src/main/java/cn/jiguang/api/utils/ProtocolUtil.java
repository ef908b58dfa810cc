package cn.jiguang.api.utils;

/** Fills fixed fields of the 128-byte discovery probe. */
public final class ProtocolUtil {
    private ProtocolUtil() {
    }

    /** The text's bytes at the offset (as many as fit). */
    public static void fillStringData(byte[] dest, String text, int offset) {
        byte[] bytes = text.getBytes();
        System.arraycopy(bytes, 0, dest, offset, Math.min(bytes.length, dest.length - offset));
    }

    /** The value as four big-endian bytes at the offset. */
    public static void fillIntData(byte[] dest, int value, int offset) {
        dest[offset] = (byte) (value >>> 24);
        dest[offset + 1] = (byte) (value >>> 16);
        dest[offset + 2] = (byte) (value >>> 8);
        dest[offset + 3] = (byte) value;
    }
}
