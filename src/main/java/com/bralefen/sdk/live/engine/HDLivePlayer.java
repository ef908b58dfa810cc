package com.bralefen.sdk.live.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.bralefen.sdk.live.prepare.PreviewCallback;
import com.bralefen.sdk.live.stream.LivingManager;

/**
 * The GL (HD) live player HDLivingFragment drives: stream.LivingManager under the names the
 * fragment's LiveViewController calls use (zoom slider = beauty/effect level, preview with size
 * = filter update).
 */
public class HDLivePlayer extends LivingManager {

    public HDLivePlayer(Context context, Bundle parameters, PreviewCallback previewCallback,
                        GLSurfaceView surfaceView) {
        super(context, parameters, previewCallback, surfaceView);
    }

    public void onZoomChanged(int id, float level) {
        setEffectLevel(id, level);
    }

    public void startPreviewWithSize(boolean useFilter, String materialId, boolean mirrored, String data) {
        updateFilter(useFilter, materialId, mirrored, data);
    }
}
