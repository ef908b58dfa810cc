package com.hw.watermark;

import android.graphics.SurfaceTexture;

/**
 * Stand-in (GL renderer) for the watermark pass of the transcoder: it keeps the watermark
 * position in the output and draws nothing.
 */
public class WatermarkRenderer {

    private int mode = -1;
    private int textureId;
    private int x;
    private int y;
    private int outWidth;
    private int outHeight;

    public int init(int mode, int textureId, int x, int y, int outWidth, int outHeight) {
        if (outWidth <= 0 || outHeight <= 0) {
            return -1;
        }
        this.mode = mode;
        this.textureId = textureId;
        this.x = x;
        this.y = y;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        return 0;
    }

    public int draw(SurfaceTexture st, int texType, int textureId, long timestamp) {
        return mode < 0 ? -1 : 0;
    }

    public int release() {
        mode = -1;
        return 0;
    }
}
