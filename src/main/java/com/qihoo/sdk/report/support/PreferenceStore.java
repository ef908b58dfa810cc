/*
 * Static get and put helpers for one private preferences file, which is looked up again on every
 * call. No state is kept in this class.
 */
package com.qihoo.sdk.report.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The report settings and states, in the SharedPreferences "qh_stat_config". Values are stored by
 * their type (Boolean, Long or Integer as long, anything else as text); null removes the key.
 */
public class PreferenceStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qh_stat_config", Context.MODE_PRIVATE);
    }

    public static Long getLong(Context context, String key, Long defValue) {
        SharedPreferences prefs = prefs(context);
        // contains is checked first, so a missing key yields defValue, which may be null, rather
        // than the 0 fallback of getLong.
        return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : defValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long || value instanceof Integer) {
            // An Integer is widened and stored as a long, so it must be read back with getLong;
            // for example, putValue(k, 5) followed by getLong gives 5L.
            editor.putLong(key, ((Number) value).longValue());
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    /**
     * This does the same as putValue.
     */
    public static void put(Context context, String key, Object value) {
        putValue(context, key, value);
    }
}
