/*
 * A VideoView that takes the full size its parent offers rather than the video's aspect ratio; the
 * other overrides only pass calls through to VideoView.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

/**
 * <p>
 * 铺满给定尺寸、不保持视频比例的VideoView
 */

public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * getDefaultSize returns the spec's size for EXACTLY and AT_MOST and the fallback 0 only for
     * UNSPECIFIED, so an unconstrained axis measures as zero.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 直接使用测量规格给出的尺寸
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }


    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
