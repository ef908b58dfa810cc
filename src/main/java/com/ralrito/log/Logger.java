package com.ralrito.log;

/**
 * The engine log under the name the GL and transcode classes use; hands on to Logger2.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
