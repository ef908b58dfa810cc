/*
 * Reads colors, strings, string arrays, drawables and dimensions through the application context
 * from PekingApplication, so code without a Context of its own can resolve resources. The
 * ContextCompat calls keep the color and drawable lookups working on older API levels.
 */
package com.daldavan.chongqinghandline.utils.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.daldavan.chongqinghandline.PekingApplication;

/**
 * 从应用Context读取资源
 */
public class ResLoader {

    private ResLoader() {
    }

    private static Context context() {
        return PekingApplication.getPekingAppContext();
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return context().getResources().getStringArray(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    /**
     * Returns the dimension already scaled to pixels for this display, as an unrounded float.
     */
    public static float getDimention(int resId) {
        return context().getResources().getDimension(resId);
    }
}
