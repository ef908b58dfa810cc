/*
 * Keeps the global debug switch and the application Context. init stores the Context it is given.
 * If init was never called, getAppContext fetches the current Application by reflection, which
 * must happen on the main thread.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 各种配置管理
 */
public class AppConfig {

    /**
     * debug 开关
     */
    public static boolean DEBUG = false;

    private static Context mContext;

    public static void init(Context context){
        synchronized (AppConfig.class) {
            // Storing the application context rather than the passed one means an Activity given
            // here is not held.
            mContext = context.getApplicationContext();
        }
    }

    /**
     * 获取全局Context
     */
    public static Context getAppContext() {
        if (mContext != null) {
            return mContext;
        }
        // The second null check inside the lock keeps two racing callers from both running the
        // reflection lookup.
        synchronized (AppConfig.class) {
            if (mContext == null) {
                mContext = getApplicationContext();
            }
        }
        return mContext;
    }

    /**
     * 静态获取Application实例
     */
    private static Context getApplicationContext() {
        Assertions.check(
                Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId(),
                "must be MainThread!");

        Context context = null;
        try {
            @SuppressWarnings("rawtypes")
            Class activityThread = Class.forName("android.app.ActivityThread");
            @SuppressWarnings("unchecked")
            Method thisMethod = activityThread.getDeclaredMethod("currentApplication");
            context = (Context) thisMethod.invoke(null);
        } catch (ClassNotFoundException | SecurityException | IllegalArgumentException
                | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        // Any reflection failure returns null, so mContext stays null and the next getAppContext
        // call tries again.
        return context;
    }
}
