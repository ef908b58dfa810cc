package com.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.tellevio.anim.frame.GiftFrame;

/**
 * Stand-in (GL renderer) for the layer renderer that draws a gift frame image or a logo bitmap
 * into the current target: it keeps the overlay rectangle and draws nothing.
 */
public class Renderer {

    private int mode = -1;
    private final int[] overlayRect = new int[6];

    public int init(int mode) {
        this.mode = mode;
        return 0;
    }

    /** Bitmap rectangle (x, y, width, height) inside a target of targetWidth x targetHeight. */
    public void setOverlayRect(int x, int y, int width, int height, int targetWidth, int targetHeight) {
        overlayRect[0] = x;
        overlayRect[1] = y;
        overlayRect[2] = width;
        overlayRect[3] = height;
        overlayRect[4] = targetWidth;
        overlayRect[5] = targetHeight;
    }

    public int drawFrame(SurfaceTexture st, int texture, boolean updateTex, int texType, String key,
                         GiftFrame frame) {
        return mode < 0 ? -1 : 0;
    }

    public int drawBitmap(SurfaceTexture st, int texture, boolean updateTex, int texType, Bitmap bitmap,
                          float[] matrix) {
        return mode < 0 ? -1 : 0;
    }

    public int release() {
        mode = -1;
        return 0;
    }
}
