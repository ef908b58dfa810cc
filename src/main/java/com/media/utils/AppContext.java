/*
 * Static access to the application Context held by the SDK configuration.
 */
package com.media.utils;

import android.content.Context;

import com.bralefen.sdk.base.utils.AppConfig;

/**
 * 媒体工具取应用 Context 的入口，交给 SDK 的 AppConfig
 */
public class AppContext {

    /**
     * Both accessors return the same AppConfig context.
     */
    public static Context getInstance() {
        return AppConfig.getAppContext();
    }

    public static Context getContext() {
        return AppConfig.getAppContext();
    }
}
