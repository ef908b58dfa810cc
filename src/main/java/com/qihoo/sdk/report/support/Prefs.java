package com.qihoo.sdk.report.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences behind KeyValueCache: "qh_stat" without a prefix, "qh_stat_" + prefix with one.
 * A null String value removes the key.
 */
public class Prefs {

    private static SharedPreferences prefs(Context context, String prefix) {
        return context.getSharedPreferences(prefix == null ? "qh_stat" : "qh_stat_" + prefix, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String prefix, String key, long value) {
        prefs(context, prefix).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String prefix, String key, String value) {
        prefs(context, prefix).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String prefix, String key, long defValue) {
        return prefs(context, prefix).getLong(key, defValue);
    }

    /** isMultiKey: no caller asks for it; the key is read as given. */
    public static String getString(String prefix, Context context, String key, String defValue, boolean isMultiKey) {
        return prefs(context, prefix).getString(key, defValue);
    }

    public static String readString(Context context, String key, String defValue) {
        return prefs(context, null).getString(key, defValue);
    }

    public static void remove(Context context, String prefix, String key) {
        prefs(context, prefix).edit().remove(key).apply();
    }
}
