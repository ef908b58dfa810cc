/*
 * Gathers nine device, display and locale values into a string map and sends them as a one-element
 * JSON array through ReportCacheManager, but only when they differ from the last successfully sent
 * map or ReportPolicy forces a report. The last sent map lives in the static lastReported. It is
 * filled once per process from shared preferences and later replaced by ReportCallback after a
 * successful send. saveId and getSavedId store and read an id in the same preferences file.
 */
package cn.jiguang.process.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jiguang.core.Config;
import cn.jiguang.cache.ReportCacheManager;
import cn.jiguang.data.AppInfo;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.device.StringUtils;
import cn.jiguang.log.Logger;
import cn.jiguang.process.policy.ReportPolicy;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter {
    private static final String TAG = "";

    /**
     * Index 0 names the preferences file and index 1 the id key. The other entries serve as map,
     * preference and JSON keys, a number format pattern, a log message and a constant field value.
     * Collect, load and save must keep using the same index for the same value, or the comparison
     * never matches.
     */
    static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Null until the first reportDeviceInfo call loads it. After that it holds the map last
     * confirmed as sent, and ReportCallback replaces it on success.
     */
    static Map<String, String> lastReported;

    // Reverses the repeating five-step XOR applied to the embedded strings.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            int mask;
            // The mask cycles with the character position; for example, position 7 gives 7 % 5 =
            // 2, so mask 54 is used.
            switch (i % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 123;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Always returns the same nine keys, with an empty string for any value that could not be
     * read, so two collections can be compared entry by entry.
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        String hardwareName = null;
        String displayInfo = null;
        String screenSize = null;
        String osVersion = null;
        String model = null;
        String locale = null;
        String systemProperty = null;
        String buildProperty = null;
        String timezone = null;
        // Values read before a failure are kept; the rest stay null.
        try {
            hardwareName = DeviceInfo.getHardwareName();
            displayInfo = DeviceInfo.getDisplayInfo(context);
            screenSize = new DecimalFormat(strings[4]).format(DeviceInfo.getScreenSize(context));
            osVersion = "" + Build.VERSION.RELEASE;
            model = Build.MODEL;
            locale = context.getResources().getConfiguration().locale.toString();
            systemProperty = DeviceInfo.getSystemProperty(Config.PROPERTY_KEY, "");
            buildProperty = DeviceInfo.getBuildProperty(Config.PROPERTY_KEY, "");
            // The raw offset in milliseconds is divided by 3600000 in integer arithmetic, which
            // truncates toward zero: +5:30 is 19800000 ms and gives 5, while -3:30 gives -3. All
            // three branches produce the same decimal text.
            long offset = TimeZone.getDefault().getRawOffset() / 3600000;
            if (offset > 0) {
                timezone = "" + offset;
            } else if (offset < 0) {
                timezone = "" + offset;
            } else {
                timezone = String.valueOf(offset);
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }

        // Null becomes an empty string here, just as it does when values are loaded from
        // preferences, so a missing value compares equal on both sides.
        info.put(strings[10], StringUtils.isEmpty(hardwareName) ? "" : hardwareName);
        info.put(strings[7], StringUtils.isEmpty(displayInfo) ? "" : displayInfo);
        info.put(strings[11], StringUtils.isEmpty(osVersion) ? "" : osVersion);
        info.put(strings[8], StringUtils.isEmpty(locale) ? "" : locale);
        info.put(strings[2], StringUtils.isEmpty(timezone) ? "" : timezone);
        info.put(strings[6], StringUtils.isEmpty(model) ? "" : model);
        info.put(strings[5], StringUtils.isEmpty(screenSize) ? "" : screenSize);
        info.put(strings[3], StringUtils.isEmpty(systemProperty) ? "" : systemProperty);
        info.put(strings[9], StringUtils.isEmpty(buildProperty) ? "" : buildProperty);
        return info;
    }

    public static void saveId(Context context, String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(strings[0], Context.MODE_PRIVATE).edit();
        editor.putString(strings[1], deviceId);
        // commit writes synchronously and blocks the caller until the write finishes.
        editor.commit();
    }

    /**
     * A null or empty map writes nothing. Each entry is stored under its own key in the same file
     * as the id.
     */
    static void saveToPreferences(Context context, Map<String, String> info) {
        if (info != null) {
            Set<String> keys = info.keySet();
            if (keys != null) {
                if (keys.size() <= 0) {
                    return;
                }
                SharedPreferences.Editor editor = context.getSharedPreferences(strings[0], Context.MODE_PRIVATE).edit();
                for (String key : keys) {
                    editor.putString(key, info.get(key));
                }
                editor.commit();
            }
        }
    }

    public static String getSavedId(Context context) {
        return context.getSharedPreferences(strings[0], Context.MODE_PRIVATE).getString(strings[1], null);
    }

    /**
     * A null or empty previous map counts as changed; otherwise the two maps are compared by their
     * entries. current must be non-null whenever previous holds entries.
     */
    static boolean hasChanged(Map<String, String> current, Map<String, String> previous) {
        return (previous == null || previous.isEmpty()) || !current.equals(previous);
    }

    public static void reportDeviceInfo(Context context) {
        Logger.debug(TAG, strings[14]);
        if (!DeviceConfig.isReportEnabled()) {
            return;
        }

        final Map<String, String> current = collectDeviceInfo(context);
        if (current == null) {
            return;
        }

        if (current.isEmpty()) {
            return;
        }

        // Load the last reported values from preferences once per process.
        if (lastReported == null) {
            Map<String, String> saved = new HashMap<>();
            SharedPreferences preferences = context.getSharedPreferences(strings[0], Context.MODE_PRIVATE);
            String hardwareName = preferences.getString(strings[10], null);
            String displayInfo = preferences.getString(strings[7], null);
            String locale = preferences.getString(strings[8], null);
            String osVersion = preferences.getString(strings[11], null);
            String timezone = preferences.getString(strings[2], null);
            String model = preferences.getString(strings[6], null);
            String screenSize = preferences.getString(strings[5], null);
            String systemProperty = preferences.getString(strings[3], null);
            String buildProperty = preferences.getString(strings[9], null);
            saved.put(strings[10], StringUtils.isEmpty(hardwareName) ? "" : hardwareName);
            saved.put(strings[7], StringUtils.isEmpty(displayInfo) ? "" : displayInfo);
            saved.put(strings[11], StringUtils.isEmpty(osVersion) ? "" : osVersion);
            saved.put(strings[8], StringUtils.isEmpty(locale) ? "" : locale);
            saved.put(strings[2], StringUtils.isEmpty(timezone) ? "" : timezone);
            saved.put(strings[6], StringUtils.isEmpty(model) ? "" : model);
            saved.put(strings[5], StringUtils.isEmpty(screenSize) ? "" : screenSize);
            saved.put(strings[3], StringUtils.isEmpty(systemProperty) ? "" : systemProperty);
            saved.put(strings[9], StringUtils.isEmpty(buildProperty) ? "" : buildProperty);
            lastReported = saved;
        }

        // When nothing changed, a report is still sent if ReportPolicy forces one.
        if (!hasChanged(current, lastReported)) {
            if (!ReportPolicy.shouldForceReport()) {
                return;
            }
        }

        try {
            // The payload is the collected map plus the app id and a constant field. The callback
            // receives that same map, so on success exactly what was sent becomes lastReported.
            JSONObject report = new JSONObject(current);
            report.put(strings[13], AppInfo.getId());
            report.put(strings[12], strings[15]);
            ReportCacheManager.sendArray(context, new JSONArray().put(report), new ReportCallback(current, context));
        } catch (JSONException e) {
            Logger.warn(TAG, e.getMessage());
        }
    }
}
