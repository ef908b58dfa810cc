package com.qihoo.sdk.report.support;

import android.content.Context;

/**
 * KeyValueCache under the names some callers use; getPreference/putPreference are its
 * getString/putString with a prefix.
 */
public class StorageUtil extends KeyValueCache {

    public static String getPreference(String prefix, Context context, String key, String defValue) {
        return getString(prefix, context, key, defValue);
    }

    public static void putPreference(String prefix, Context context, String key, String value) {
        putString(prefix, context, key, value);
    }
}
