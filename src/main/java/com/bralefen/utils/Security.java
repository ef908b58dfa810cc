/*
 * Passes a parameter map and the key stored by setKey to the native encode of the security
 * library, which the static initializer loads once. If loading failed, the call throws
 * UnsatisfiedLinkError; the wrapper rethrows it in debug builds and otherwise returns an empty
 * string.
 */
package com.bralefen.utils;

import com.getkeepsafe.relinker.ReLinker;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;

import java.util.Map;

public class Security {

    static {
        try {
            ReLinker.loadLibrary(AppConfig.getAppContext(), "security");
        } catch (Throwable throwable) {
            LogUtils.f("BRALEFEN_DEBUG","load security.so failed", throwable);
        }
    }

    public Security() {
    }

    private static volatile String sKey;

    public static void setKey(String key) {
        sKey = key;
    }

    public static String encode(Map<String, String> params) {
        try {
            return encode(params, sKey);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            if (AppConfig.DEBUG) {
                throw e;
            }
        }
        return "";
    }

    public static native String encode(Map<String, String> params, String key);
}
