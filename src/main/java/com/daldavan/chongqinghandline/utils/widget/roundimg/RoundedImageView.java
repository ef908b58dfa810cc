/*
 * ImageView that draws images set through its setters as ovals using RoundedDrawable.
 * setImageBitmap and setImageResource both go through setImageDrawable, which wraps the drawable
 * and passes it the requested scale type. The view itself always scales FIT_XY and keeps the
 * caller's scale type in its own field for the drawable to use.
 */
package com.daldavan.chongqinghandline.utils.widget.roundimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;

/**
 * 圆形头像: 图片交给 RoundedDrawable 按椭圆绘制.
 */
public class RoundedImageView extends ImageView {
    /**
     * The scale type the caller asked for; the drawable applies it, not ImageView.
     */
    private ScaleType scaleType;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Keeps a scale type already set during construction; otherwise defaults to CENTER_CROP.
        if (scaleType == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        // ImageView is always given FIT_XY, so the drawable fills the view and does its own
        // cropping.
        super.setScaleType(ScaleType.FIT_XY);
        Drawable drawable = getDrawable();
        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable).setScaleType(getScaleType());
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the caller's type rather than FIT_XY, and CENTER_CROP while none has been
        // stored.
        return scaleType == null ? ScaleType.CENTER_CROP : scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // When fromDrawable returns something that is not a RoundedDrawable, it is shown
        // unchanged.
        Drawable rounded = RoundedDrawable.fromDrawable(drawable);
        if (rounded instanceof RoundedDrawable) {
            ((RoundedDrawable) rounded).setOval(true).setScaleType(getScaleType());
        }
        super.setImageDrawable(rounded);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Routed through setImageDrawable so bitmaps get the oval and the scale type too.
        setImageDrawable(bm == null ? null : RoundedDrawable.fromBitmap(bm));
    }

    @Override
    public void setImageResource(int resId) {
        // resId 0 clears the image instead of looking up a resource.
        setImageDrawable(resId == 0 ? null : getResources().getDrawable(resId));
    }
}
