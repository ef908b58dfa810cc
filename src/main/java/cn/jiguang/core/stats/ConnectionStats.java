package cn.jiguang.core.stats;

import android.content.Context;

import cn.jiguang.log.Logger2;

/** Records each heartbeat's result: code, time it took, and whether it counts as a failure. */
public final class ConnectionStats {
    private static int failures;
    private static int total;

    private ConnectionStats() {
    }

    public static synchronized void report(Context context, int code, long elapsedMillis, int failed) {
        total++;
        if (failed != 0) {
            failures++;
        }
        Logger2.d("ConnectionStats", "heartbeat code=" + code + " ms=" + elapsedMillis + " failures=" + failures + "/" + total);
    }
}
