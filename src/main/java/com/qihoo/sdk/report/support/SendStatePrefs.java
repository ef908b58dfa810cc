package com.qihoo.sdk.report.support;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * When each upload state last happened, by name (a level's merge, PrefKey.LastSendDate for the
 * last package sent), kept in PreferenceStore as milliseconds.
 */
public class SendStatePrefs {

    public enum PrefKey {
        LastSendDate
    }

    private static String key(String name) {
        return "SendState_" + name;
    }

    /** Records now under name. */
    public static void markMerged(Context context, String name) {
        PreferenceStore.putValue(context, key(name), System.currentTimeMillis());
    }

    /** True when nothing is recorded under name or at least intervalSeconds have passed since. */
    public static boolean isIntervalElapsed(Context context, String name, long intervalSeconds) {
        long last = PreferenceStore.getLong(context, key(name), 0L);
        return System.currentTimeMillis() - last >= intervalSeconds * 1000L;
    }

    /** True when name was recorded today. */
    public static boolean isRecorded(Context context, String name) {
        long last = PreferenceStore.getLong(context, key(name), -1L);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        return last >= 0 && day.format(new Date(last)).equals(day.format(new Date()));
    }
}
