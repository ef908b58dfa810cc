package com.tellevio;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

/**
 * Stand-in (GL renderer) for the last overlay pass that blends the closing bitmap over the frame
 * with the given alpha: it keeps its mode and draws nothing.
 */
public class FinalShader {

    private int mode = -1;

    public int init(int mode) {
        this.mode = mode;
        return 0;
    }

    public int draw(SurfaceTexture surfaceTexture, int textureId, boolean mvp, int texType,
                    Bitmap bitmap, float alpha) {
        return mode < 0 ? -1 : 0;
    }

    public int release() {
        mode = -1;
        return 0;
    }
}
