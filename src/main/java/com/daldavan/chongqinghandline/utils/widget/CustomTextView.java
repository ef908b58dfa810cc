/*
 * A TextView whose rounded background and sized compound icon are set from code. Each fill or
 * stroke setter stores its value and then rebuilds a new GradientDrawable from all four fields, so
 * fill and stroke settings combine instead of replacing each other. The corner radius is fixed at
 * 3dp.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 可在代码中设置圆角背景(填充色, 边框)和指定大小的图标的 TextView.
 */
public class CustomTextView extends TextView {
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    /**
     * Set once in the constructor to 3dp in pixels; no setter changes it.
     */
    private float radius;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the platform's default TextView styling when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /**
     * @param color 填充颜色值, 0 为透明
     */
    public void setSolidColor(int color) {
        solidColor = color;
        updateBackground();
    }

    /**
     * @param width    边框宽度(px)
     * @param colorRes 边框颜色资源 id
     */
    public void setStrokeColorAndWidth(int width, int colorRes) {
        strokeWidth = width;
        // Unlike setSolidColor, which takes a color value, this takes a resource id and resolves
        // it here.
        strokeColor = getResources().getColor(colorRes);
        updateBackground();
    }

    /**
     * @param resId    图标资源 id
     * @param width    图标宽(px)
     * @param height   图标高(px)
     * @param position 1 左, 2 上, 3 右, 4 下
     */
    public void setTextDrawable(int resId, int width, int height, int position) {
        // A resId of 0 gives a null drawable, which clears the icon on the chosen side.
        Drawable drawable = resId == 0 ? null : getResources().getDrawable(resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // the requested pixel size.
            drawable.setBounds(0, 0, width, height);
        }
        // Any position other than 2, 3 or 4, including 1, puts the icon on the left, and the other
        // three sides are cleared.
        switch (position) {
            case 2:
                setCompoundDrawables(null, drawable, null, null);
                break;
            case 3:
                setCompoundDrawables(null, null, drawable, null);
                break;
            case 4:
                setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                setCompoundDrawables(drawable, null, null, null);
                break;
        }
    }

    private void updateBackground() {
        // Until a setter runs, the view keeps its XML background. With no stroke set, a width of 0
        // draws no border.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(radius);
        background.setColor(solidColor);
        background.setStroke(strokeWidth, strokeColor);
        setBackgroundDrawable(background);
    }
}
