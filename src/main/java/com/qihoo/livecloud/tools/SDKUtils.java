/*
 * Wraps System.loadLibrary so a missing or unloadable library becomes a false result.
 */
package com.qihoo.livecloud.tools;

/**
 * 加载直播云的 so 库；库不在时返回 false，不抛出
 */
public class SDKUtils {

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Logger.e("SDKUtils", "loadLibrary " + name + " failed: " + e.getMessage());
            return false;
        }
    }
}
