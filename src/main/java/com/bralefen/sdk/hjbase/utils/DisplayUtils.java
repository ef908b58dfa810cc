/*
 * Reads screen sizes in pixels from the application context. getWidth and getHeight use resource
 * display metrics, which may leave out system bars. getRealHeight reads the default display's real
 * metrics, so it can be larger.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bralefen.sdk.base.utils.AppConfig;

public class DisplayUtils {

    public static int getWidth() {
        return AppConfig.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return AppConfig.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕实际高度，包含导航栏
     */
    public static int getRealHeight() {
        WindowManager wm = (WindowManager) AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
