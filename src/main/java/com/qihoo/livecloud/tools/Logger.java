/*
 * Forwards each log level to the SDK's LogUtils with the same tag and message.
 */
package com.qihoo.livecloud.tools;

import com.bralefen.sdk.base.utils.LogUtils;

/**
 * 直播云日志：调用方先看 LOG_ENABLE 再打印，输出交给 SDK 的 LogUtils
 */
public class Logger {

    /**
     * Public and mutable; the methods below never read it, so turning it off silences only callers
     * that check it first.
     */
    public static boolean LOG_ENABLE = true;

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
