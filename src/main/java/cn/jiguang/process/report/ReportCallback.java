/*
 * Handles the result of the send started by DeviceInfoReporter.reportDeviceInfo. Only code 0 has
 * an effect: it caches and persists the sent map, stamps the time in DeviceConfig and notifies
 * ReportPolicy. Any other code leaves all state unchanged, so the next report attempt compares
 * against the old values again.
 */
package cn.jiguang.process.report;

import android.content.Context;

import cn.jiguang.core.cache.SendCallback;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.process.policy.ReportPolicy;

import java.util.Map;

final class ReportCallback implements SendCallback {
    /**
     * DeviceConfig key under which the time of the last successful report is stored.
     */
    private static final String LAST_REPORT_KEY = decode("");

    final Map<String, String> info;
    final Context context;

    // Reverses the repeating five-step XOR applied to the embedded string.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    ReportCallback(Map<String, String> info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    public final void onComplete(int code) {
        if (code == 0) {
            // The preference write is skipped when the cache already holds an equal map, for
            // example after a forced report of unchanged values.
            if (DeviceInfoReporter.hasChanged(this.info, DeviceInfoReporter.lastReported)) {
                DeviceInfoReporter.lastReported = this.info;
                DeviceInfoReporter.saveToPreferences(this.context, this.info);
            }
            // Recorded on every success, including forced reports whose values did not change.
            DeviceConfig.setValue(LAST_REPORT_KEY, Long.valueOf(System.currentTimeMillis()));
            ReportPolicy.onReported();
        }
    }
}
