/*
 * Describes the current network as text: a name from the active connection and a radio family from
 * a telephony type code.
 */
package cn.jiguang.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** Name of the active network (type name plus subtype or extra info), "" when none; LoginHelper compares it with the last one. */
    public static String getNetworkName(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network gives "", and so does any lookup failure below.
            if (info == null) {
                return "";
            }
            String extra = info.getExtraInfo();
            // Type name and extra info are joined with no separator; e.g. type "WIFI" with null
            // extra info gives "WIFI".
            return info.getTypeName() + (extra == null ? "" : extra);
        } catch (Exception e) {
            return "";
        }
    }

    /** Radio family of a TelephonyManager network type. */
    public static String getRadioType(Context context, int networkType) {
        // Types are grouped into four families; e.g. NETWORK_TYPE_HSPA gives "wcdma" and
        // NETWORK_TYPE_EDGE gives "gsm".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "cdma";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "lte";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "wcdma";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "gsm";
            default:
                // Any other code, including unknown or newer types, gives "".
                return "";
        }
    }
}
