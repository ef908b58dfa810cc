// Stand-in for 360's device-id library (com.qihoo.sdk.qhdeviceid, not served): MD5 of the IMEI and of the Android id where readable, "" otherwise.
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class QHDevice {

    public enum DataType {
        IMEI, M2, AndroidID, SerialNo, MAC
    }

    public static String getDeviceId(Context context, DataType type) {
        String raw = null;
        try {
            if (type == DataType.IMEI) {
                raw = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } else if (type == DataType.AndroidID) {
                raw = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (raw == null || raw.length() == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(raw.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
