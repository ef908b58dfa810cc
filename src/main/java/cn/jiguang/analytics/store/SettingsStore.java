/*
 * A process-wide singleton that reads and writes long and string values in one private
 * SharedPreferences file. Every call takes a Context and opens the file through it, so callers
 * need no setup step or call order.
 */
package cn.jiguang.analytics.store;

import android.content.Context;
import android.content.SharedPreferences;

/** The page statistics' saved values (PageTracker: session id, session start and pause times), in SharedPreferences. */
public final class SettingsStore {
    private static final String PREFS = "cn.jiguang.analytics.store";
    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void putLong(Context context, String key, long value) {
        // apply() writes to disk in the background but updates the in-memory map at once, so a
        // getLong right after it already sees the new value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        // defValue comes back only when the key is absent; a key saved under another type throws
        // ClassCastException.
        return prefs(context).getLong(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
