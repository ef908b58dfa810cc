/*
 * Shrinks a TextView's font one pixel at a time until a given string fits on a single line in a
 * pixel width that includes padding.
 */
package com.daldavan.chongqinghandline.utils;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 缩小字号, 直到text能在maxWidth(像素, 含内边距)内显示为一行
     */
    public static void adjustTvTextSize(TextView tv, int maxWidth, String text) {
        int avail = maxWidth - tv.getPaddingLeft() - tv.getPaddingRight();
        if (avail <= 0 || text == null || text.length() == 0) {
            return;
        }
        // Trial sizes are measured on a copy of the view's paint, so the view changes only once,
        // at the end. Example: starting at 40px, the loop stops at the first smaller whole size
        // whose measured width fits, and it never goes below 1.
        TextPaint paint = new TextPaint(tv.getPaint());
        float size = tv.getTextSize();
        paint.setTextSize(size);
        while (size > 1 && paint.measureText(text) > avail) {
            size--;
            paint.setTextSize(size);
        }
        // The computed size is in pixels, so COMPLEX_UNIT_PX is passed instead of relying on the
        // sp unit of setTextSize(float).
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
