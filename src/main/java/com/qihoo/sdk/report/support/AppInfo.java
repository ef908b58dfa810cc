package com.qihoo.sdk.report.support;

/**
 * The app's facts kept by GlobalConfig.
 */
public class AppInfo {

    /** The app's version name (GlobalConfig keeps it as its "device id"). */
    public static String getProductVersion() {
        return GlobalConfig.getDeviceId();
    }
}
