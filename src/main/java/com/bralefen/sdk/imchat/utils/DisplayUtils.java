/*
 * Converts density-independent pixels to pixels by delegating to the shared DensityUtil.
 */
package com.bralefen.sdk.imchat.utils;

import android.content.Context;

import com.bralefen.sdk.base.utils.DensityUtil;

/**
 * 表情面板的尺寸换算
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
