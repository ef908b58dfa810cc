/*
 * Returns the text of one meta-data entry from this app's manifest, or the given default when the
 * entry, its value or the lookup itself is missing.
 */
package cn.jiguang.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the application's manifest meta-data. */
final class ManifestReader {
    private ManifestReader() {
    }

    static String read(Context context, String key) {
        return readWithDefault(context, key, null);
    }

    static String readWithDefault(Context context, String key, String def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || !meta.containsKey(key)) {
                return def;
            }
            Object value = meta.get(key);
            // Non-text values come back through toString, e.g. an integer 5 as "5".
            return value == null ? def : value.toString();
        } catch (Exception e) {
            return def;
        }
    }
}
