/*
 * Passes each debug, info and error call, with its tag and message, straight to
 * com.ralrito.log.Logger2 at the same level.
 */
package com.ralrito.log;

/**
 * 播放器内核（com.player）的日志，与 Logger2 同出口
 */
public class CoreLogger {

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
