/*
 * Holds the process-wide application Context and a DEBUG flag. init stores the application context
 * of the given Context. If init was never called, getAppContext looks the context up once by
 * reflection on ActivityThread.currentApplication, and with DEBUG on that lookup must run on the
 * main thread.
 */
package com.qihoo.livecloud.plugin;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppConfig {
    public static boolean DEBUG = true;

    private static Context mContext;

    public static void init(Context context){
        synchronized (AppConfig.class) {
            mContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        // The first check skips locking once a context exists; the second check inside the lock
        // keeps two threads from both doing the lookup.
        if (mContext != null) {
            return mContext;
        }
        synchronized (AppConfig.class) {
            if (mContext == null) {
                mContext = getApplicationContext();
            }
        }
        return mContext;
    }

    private static Context getApplicationContext() {
        // With DEBUG true this throws unless called on the main thread; with DEBUG false the check
        // does nothing.
        SafeCheck.safeCheck(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId(), "must be MainThread!");
        Context context = null;
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
            context = (Context) method.invoke(null);
        } catch (ClassNotFoundException | SecurityException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        // Returns null if reflection fails, so getAppContext returns null and tries again on its
        // next call.
        return context;
    }
}
