package cn.jiguang.core;

import android.content.Context;

/** The push core's process-wide settings: the application context and the switches DeviceInfo sets while checking the setup. */
public final class Config {
    /** Left unset: the SDK's own names are hidden strings. */
    public static final String SDK_NAME = "";
    public static final String PROPERTY_KEY = "";
    public static String sdkName = "";
    public static String sdkVersion;
    public static String tagPrefix = "";

    public static Context context;
    public static boolean jobSchedulerEnabled;
    public static boolean serviceProcessMatched;

    private Config() {
    }

    /** Keeps the application context every store of the core reads through. */
    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
