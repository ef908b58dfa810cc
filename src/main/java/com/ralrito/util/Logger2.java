/*
 * Forwards debug, info, warn and error calls unchanged to com.ralrito.log.Logger2, so output goes
 * to LogUtils and debug lines follow the same debug switch.
 */
package com.ralrito.util;

/**
 * 引擎工具类的日志，与 com.ralrito.log.Logger2 同出口
 */
public class Logger2 {

    public static void debug(String tag, String msg) {
        com.ralrito.log.Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        com.ralrito.log.Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        com.ralrito.log.Logger2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        com.ralrito.log.Logger2.error(tag, msg);
    }
}
