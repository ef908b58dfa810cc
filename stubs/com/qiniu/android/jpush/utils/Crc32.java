// Replacement for the Crc32 of the qiniu copy shaded into the IM SDK: the served qiniu SDK's.
package com.qiniu.android.jpush.utils;

public final class Crc32 {
    private Crc32() {
    }

    public static long bytes(byte[] data) {
        return com.qiniu.android.utils.Crc32.bytes(data);
    }
}
