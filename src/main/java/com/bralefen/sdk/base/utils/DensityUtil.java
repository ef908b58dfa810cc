/*
 * Converts between dp and pixels by the display density. The int methods round, while dp2px keeps
 * the fraction.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {

    /**
     * dp 转 px(像素), 四舍五入为整数（与宿主 PekingPopupUtil.dip2px 同一算法）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values half up: density 2.75 and 10 dp give
        // 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp 转 px(像素), 不取整
     */
    public static float dp2px(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * px(像素) 转 dp, 按应用的屏幕密度
     */
    public static int px2dip(float pxValue) {
        float scale = AppConfig.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
