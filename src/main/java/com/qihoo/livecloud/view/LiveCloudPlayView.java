/*
 * A SurfaceView that only records render state: whether rendering is on, the rotation with its X
 * and Y scale, the translation and a display mode. The setters store their arguments, and nothing
 * shown here reads them back or draws.
 */
package com.qihoo.livecloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * LiveCloudPlayer 的画面。原实现用 GL 渲染；这里是替身：记下旋转、缩放、平移和显示模式，不画。
 */
public class LiveCloudPlayView extends SurfaceView {

    private boolean rendering;
    private float rotate;
    /**
     * Scale starts at 1 so an untouched view is unscaled. setRotate replaces both scales together
     * with the angle.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float translateX;
    private float translateY;
    private int displayMode;

    public LiveCloudPlayView(Context context) {
        super(context);
    }

    public LiveCloudPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRender() {
        rendering = true;
    }

    public void stopRender() {
        rendering = false;
    }

    public void setRotate(float rotate, float scaleX, float scaleY) {
        this.rotate = rotate;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public void setTranslate(float x, float y) {
        this.translateX = x;
        this.translateY = y;
    }
}
