package com.qihoo.sdk.report.support;

import android.content.Context;

/**
 * ReportUtils under the names some callers use (log, getNetworkType, isNetworkConnected,
 * getTopActivity); logError and getAppKey are ReportUtils' own.
 */
public class Util extends ReportUtils {

    public static void log(String tag, String message) {
        logDebug(tag, message);
    }

    public static int getNetworkType(Context context) {
        return getRawNetworkType(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getTopActivity(Context context) {
        return getTopActivityName(context);
    }
}
