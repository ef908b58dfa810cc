/*
 * Wraps native encode and decode routines from the es library, which the static initializer loads
 * once through ReLinker. A load failure is only logged, so a later native call throws
 * UnsatisfiedLinkError. The one-argument wrappers catch that error, rethrow it in debug builds and
 * otherwise fall back. They pass the key stored by setKey, so setKey should run before them.
 */
package com.bralefen.utils;

import com.getkeepsafe.relinker.ReLinker;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;

public class EsUtils {

    static {
        try {
            ReLinker.loadLibrary(AppConfig.getAppContext(), "es");
        } catch (Throwable throwable) {
            LogUtils.f("BRALEFEN_DEBUG","load es.so failed", throwable);
        }
    }

    public EsUtils() {
    }

    private static volatile String sKey;

    public static void setKey(String key) {
        sKey = key;
    }

    public static String encode(String data) {
        try {
            return encode(data, sKey);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            if (AppConfig.DEBUG) {
                throw e;
            }
        }
        return "";
    }

    public static String decode(String data) {
        try {
            return decode(data, sKey);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            if (AppConfig.DEBUG) {
                throw e;
            }
        }
        // Decoding falls back to returning its input unchanged, whereas encode falls back to an
        // empty string.
        return data;
    }

    public static native String encode(String data, String key);
    public static native String decode(String data, String key);
}
