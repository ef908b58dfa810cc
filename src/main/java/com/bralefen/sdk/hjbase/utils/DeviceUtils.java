/*
 * Gives one device id per process and keeps it across launches. It checks the memory cache first,
 * then the stored preference, then ANDROID_ID, and last makes a 32-character hex UUID. Any newly
 * found id is written back to preferences. The method is synchronized so concurrent first calls
 * cannot make different UUIDs.
 */
package com.bralefen.sdk.hjbase.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;

import java.util.UUID;

public class DeviceUtils {

    private static final String KEY_DEVICE_ID = "device_id";

    private static String sDeviceId;

    /**
     * 设备标识：ANDROID_ID，取不到时生成一个 UUID，保存在 SharedPreference 中
     */
    public static synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        String id = PreferenceManager.getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(AppConfig.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            PreferenceManager.setString(KEY_DEVICE_ID, id);
        }
        sDeviceId = id;
        return sDeviceId;
    }

    public static String getDeviceIdForHJ() {
        return getDeviceId();
    }
}
