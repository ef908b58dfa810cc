package com.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

/** com.tellevio.Overlay (blur fade of the last frame) under the names EffectPipeline uses. */
public class Overlay extends com.render.Overlay {

    public Overlay(int inFrames, int outFrames) {
        super(inFrames, outFrames);
    }

    public int draw(SurfaceTexture st, int lastTexture, int dstTexture, boolean mvp, int texType,
                    Bitmap bitmap) {
        return process(st, lastTexture, dstTexture, mvp, texType, bitmap);
    }
}
