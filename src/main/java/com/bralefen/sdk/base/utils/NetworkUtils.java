/*
 * Reads the active network from ConnectivityManager and reduces it to a code: not connected, a
 * non-mobile network, or a mobile network graded by its subtype. getNetWorkTypeToString turns that
 * code into a short name.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态: 0 无网络, 1 2G, 2 3G, 3 4G(及更新的移动网络), 4 WIFI(及其他非移动网络)
 */
public class NetworkUtils {

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_2G = 1;
    private static final int NETWORK_3G = 2;
    private static final int NETWORK_4G = 3;
    private static final int NETWORK_WIFI = 4;

    /**
     * Indexed by the NETWORK_* codes, so this order must match their values 0 to 4.
     */
    private static final String[] NAMES = {"none", "2g", "3g", "4g", "wifi"};

    /**
     * Returns null both when no network is active and when one exists but is not connected, so
     * callers test a single condition.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkConnected(Context context) {
        return getActiveNetworkInfo(context) != null;
    }

    public static boolean isMobileConnected(Context context) {
        // Only the mobile type counts, so a connected Wi-Fi network gives false.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return NETWORK_NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            // Every subtype not listed, including unknown subtype 0 and newer ones such as LTE, is
            // reported as 4G.
            default:
                return NETWORK_4G;
        }
    }

    public static String getNetWorkTypeToString(Context context) {
        // getNetWorkType only returns 0 to 4, so this lookup stays in range.
        return NAMES[getNetWorkType(context)];
    }
}
