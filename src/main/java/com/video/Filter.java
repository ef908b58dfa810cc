/*
 * Routes drawWithUpdate's six arguments unchanged to the inherited drawMirrored and returns its
 * result.
 */
package com.video;

import android.graphics.SurfaceTexture;

/** com.tellevio.Filter under the names EffectPipeline uses. */
public class Filter extends com.render.Filter {

    public int drawWithUpdate(SurfaceTexture st, int texType, int texId, boolean drawFront,
                              float scaleX, float scaleY) {
        return drawMirrored(st, texType, texId, drawFront, scaleX, scaleY);
    }
}
