package cn.jpush.android.log;

import android.util.Log;

/** The push API's name for the push core's log. */
public final class Logger extends cn.jiguang.log.Logger2 {
    private Logger() {
    }

    public static void critical(String tag, String msg) {
        Log.e(tag, msg);
    }
}
