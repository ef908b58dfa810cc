package cn.jiguang.logging;

import android.util.Log;

/** The connection code's name for the push core's log, with its extra levels. */
public final class Logger2 extends cn.jiguang.log.Logger2 {
    private Logger2() {
    }

    public static void trace(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void trace(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void alert(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void fatal(String tag, String msg) {
        Log.e(tag, msg);
    }
}
