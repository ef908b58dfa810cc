/*
 * Static pass-throughs to android.util.Log under several names per level: d and debug log at
 * debug, info and logInfo at info, w, warn and warning at warn, error and severe at error. Only
 * warn and error have overloads that take a Throwable, which Log prints with its stack trace.
 */
package cn.jpush.im.android.messaging;

import android.util.Log;

/** The IM's log under its other names, to android.util.Log. */
public final class Logger2 {
    private Logger2() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void severe(String tag, String msg) {
        Log.e(tag, msg);
    }
}
