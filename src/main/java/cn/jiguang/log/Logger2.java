/*
 * Several names per level reach the same android.util.Log call, so code written against any alias
 * logs the same way. No method filters, formats or buffers, so what reaches logcat is decided by
 * Log alone. The class holds no state, and the subclasses expose these static methods through
 * inheritance.
 */
package cn.jiguang.log;

import android.util.Log;

/** The push core's log: every level goes to android.util.Log under the caller's tag. */
public class Logger2 {
    /**
     * Protected rather than private so the other logger classes can extend this one and offer
     * these static methods under their own names; nothing here needs an instance.
     */
    protected Logger2() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        Log.v(tag, msg, t);
    }

    /**
     * verbose is a second name for the two-argument v.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    /**
     * dd, debug, debugDetail and log are all plain Log.d calls, the same as d.
     */
    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void debugDetail(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Despite its general name, log writes at debug level.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    /**
     * ii exists only with a Throwable; there is no two-argument ii.
     */
    public static void ii(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    /**
     * notice writes at info level, not warn.
     */
    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * ww and warnDetail are the same Log.w call as w.
     */
    public static void ww(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void warnDetail(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * ee and error are the same Log.e call as e.
     */
    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
