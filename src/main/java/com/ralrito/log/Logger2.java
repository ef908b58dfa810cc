/*
 * Sends engine log lines to the SDK's LogUtils at the matching level; debug lines are dropped
 * unless the switch in com.ralrito.logging.Logger2 is on, while log always writes at debug level.
 */
package com.ralrito.log;

import com.bralefen.sdk.base.utils.LogUtils;

/**
 * 播放引擎的日志，交给 SDK 的 LogUtils；debug 级只在 com.ralrito.logging.Logger2 打开调试日志时输出
 */
public class Logger2 {

    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (com.ralrito.logging.Logger2.isDebugLog()) {
            LogUtils.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
