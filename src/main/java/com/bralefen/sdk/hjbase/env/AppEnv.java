/*
 * Reports fixed SDK and host-app version names and codes, caches the package name taken from the
 * app context, and exposes the partner source as the channel. Calling init records the current SDK
 * version name in preferences under the soft_version key.
 */
package com.bralefen.sdk.hjbase.env;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

public class AppEnv {

    /**
     * Codes follow the names digit by digit: 2.0.9 gives 20009, and 4.1.3.1001 gives 4131001.
     */
    private static final int SDK_VERSION_CODE = 20009;
    private static final int BRALEFEN_VERSION_CODE = 4131001;

    private static final String SDK_VERSION_NAME = "2.0.9";
    private static final String BRALEFEN_VERSION_NAME = "4.1.3.1001";

    public static final boolean DEBUG = false;

    private static String PACKAGE_NAME = "";

    public static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtU5XjrdgpDbovJnMVvudr0JEwR0L37o9tiBtSSBrTL+GTRbnSV+KfkRcM7aEAtf9VVDdKl0jzptr9WBePOFsOYB0rWaYuppZ8Y4Rm1CVd/43W0Yoi5tVA9TfIwqo6tjYn8OzQvJef/wz2Cn8+I5oCUFAvjMPTM3egdGZYHZ5AOupz2Ou9JIQmeZlfYCvuOOVc9wMDC9QO6+x4J+nTKT9oMrvMPEiMudBb1IFHYii2sFZEmDwADtOqrdKtOk6K0VHcMOYcf4o7NOAi2GAY7Mg6ZDu6C8NKsGkR6NuYEC7VBaMrfPh2TBH4C4yBlHEkaVIGsGJ/DVHaGv076ZS2jwRwwIDAQAB";

    private static String SOFT_VERSION = "soft_version";

    public static String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    public static String getVersionName() {
        return BRALEFEN_VERSION_NAME;
    }

    public static int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static int getVersionCode() {
        return BRALEFEN_VERSION_CODE;
    }

    /**
     * Reads the package name from AppConfig's context only while the cached value is empty, so
     * once a non-empty name is cached, later calls return it without touching the context.
     */
    public static String getPackageName() {
        if (TextUtils.isEmpty(PACKAGE_NAME)) {
            PACKAGE_NAME = AppConfig.getAppContext().getPackageName();
        }

        return PACKAGE_NAME;
    }

    public static String getChannel() {
        return AppConstants.PARTNER_SOURCE;
    }

    public static void init() {
        getVersionName();
        String mSoftVersion = PreferenceManager.getString(SOFT_VERSION);

        // Writes only when the stored value differs from 2.0.9, so a missing value or an older one
        // such as 2.0.8 is replaced, while repeat inits on the same version skip the write.
        if (!SDK_VERSION_NAME.equals(mSoftVersion))
            PreferenceManager.setString(SOFT_VERSION, SDK_VERSION_NAME);
    }
}
