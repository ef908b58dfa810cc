// Replacement for the Etag of the qiniu copy shaded into the IM SDK: the served qiniu SDK's.
package com.qiniu.android.jpush.utils;

public final class Etag {
    private Etag() {
    }

    public static String data(byte[] data) {
        return com.qiniu.android.utils.Etag.data(data);
    }
}
