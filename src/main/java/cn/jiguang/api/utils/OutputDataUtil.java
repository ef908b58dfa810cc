/*
 * Appends unsigned big-endian fields to a growable byte array, with pos marking where the next
 * write goes. writeU16At patches an earlier spot, such as the length at offset 0 once the body is
 * written, and toByteArray copies out only the bytes written so far.
 */
package cn.jiguang.api.utils;

/** Big-endian packet writer for the push protocol. */
public class OutputDataUtil {
    private byte[] data;
    private int pos;

    public OutputDataUtil(int capacity) {
        data = new byte[capacity];
    }

    private void ensure(int n) {
        if (pos + n > data.length) {
            // Grows to double the size or to exactly what is needed, whichever is larger: with
            // capacity 4, pos 3 and 8 bytes to write, the new size is max(8, 11) = 11.
            byte[] bigger = new byte[Math.max(data.length * 2, pos + n)];
            System.arraycopy(data, 0, bigger, 0, pos);
            data = bigger;
        }
    }

    public void writeU8(int v) {
        ensure(1);
        data[pos++] = (byte) v;
    }

    public void writeU16(int v) {
        ensure(2);
        data[pos++] = (byte) (v >>> 8);
        data[pos++] = (byte) v;
    }

    /**
     * Neither calls ensure nor moves pos, so at + 1 must already lie inside the array.
     */
    public void writeU16At(int v, int at) {
        data[at] = (byte) (v >>> 8);
        data[at + 1] = (byte) v;
    }

    public void writeU32(long v) {
        ensure(4);
        // Writes the low 32 bits of v, high byte first.
        for (int shift = 24; shift >= 0; shift -= 8) {
            data[pos++] = (byte) (v >>> shift);
        }
    }

    public void writeU64(long v) {
        ensure(8);
        for (int shift = 56; shift >= 0; shift -= 8) {
            data[pos++] = (byte) (v >>> shift);
        }
    }

    /** U16 length, then the bytes. */
    public void writeByteArrayincludeLength(byte[] bytes) {
        writeU16(bytes.length);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, pos, bytes.length);
        pos += bytes.length;
    }

    public int current() {
        return pos;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[pos];
        System.arraycopy(data, 0, out, 0, pos);
        return out;
    }
}
