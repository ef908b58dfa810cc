package cn.jiguang.process.policy;

/**
 * When the device info is reported although unchanged (DeviceInfoReporter): once a day, counted from the
 * last report that went through (ReportCallback), and always on the first run of the process.
 */
public final class ReportPolicy {
    private static final long INTERVAL_MS = 24L * 60 * 60 * 1000;
    private static long lastReported = 0;

    private ReportPolicy() {
    }

    public static synchronized boolean shouldForceReport() {
        return System.currentTimeMillis() - lastReported >= INTERVAL_MS;
    }

    public static synchronized void onReported() {
        lastReported = System.currentTimeMillis();
    }
}
