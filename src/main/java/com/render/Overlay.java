package com.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

/** com.tellevio.Overlay (blur fade of the last frame) under the names BaseProcEffect uses. */
public class Overlay extends com.tellevio.Overlay {

    public Overlay(int inFrames, int outFrames) {
        super(inFrames, outFrames);
    }

    public int setPosition(int x, int y) {
        return setOffset(x, y);
    }

    /** One fade step; 1 once the fade is over. */
    public int drawFade(SurfaceTexture st, int lastTexture, int dstTexture, boolean mvp, int texType,
                        Bitmap bitmap) {
        return process(st, lastTexture, dstTexture, mvp, texType, bitmap);
    }
}
