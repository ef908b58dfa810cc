/*
 * Adds nothing to LivingManager: the constructor passes context, parameters, preview callback and
 * GL surface view straight through, so all behaviour comes from the superclass.
 */
package com.bralefen.sdk.live.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.bralefen.sdk.live.prepare.PreviewCallback;
import com.bralefen.sdk.live.stream.LivingManager;

/** The GL (HD) live player HDLivingFragment drives: stream.LivingManager over its GLSurfaceView. */
public class HDLivePlayer extends LivingManager {

    public HDLivePlayer(Context context, Bundle parameters, PreviewCallback previewCallback,
                        GLSurfaceView surfaceView) {
        super(context, parameters, previewCallback, surfaceView);
    }
}
