package com.hw.watermark;

import android.graphics.SurfaceTexture;

import com.render.Filter;

/**
 * Stand-in (GL renderer) for the closing blur frames the transcoder draws after the last decoded
 * frame: it draws none, so drawFrame reports the sequence as ended (1) at once; the timestamp is
 * the end time set from the decoder.
 */
public class WatermarkOutput {

    private Filter renderer;
    private WatermarkRenderer watermark;
    private long endTime;
    private int timeScale;

    public int init(int blurLevel, Filter renderer, WatermarkRenderer watermark, int outWidth, int outHeight) {
        if (renderer == null || watermark == null) {
            return -1;
        }
        this.renderer = renderer;
        this.watermark = watermark;
        return 0;
    }

    public void setEndTime(long endTime, int timeScale) {
        this.endTime = endTime;
        this.timeScale = timeScale;
    }

    public long getTimestamp() {
        return endTime;
    }

    /** 1 when the closing sequence has ended, negative before init. */
    public int drawFrame(SurfaceTexture st, int textureId) {
        return renderer == null ? -1 : 1;
    }

    public int release() {
        renderer = null;
        watermark = null;
        return 0;
    }
}
