/*
 * Gives an empty body to each PreviewCallback method, so it can be passed wherever a preview
 * listener is required but no surface, camera or live-status events need handling.
 */
package com.bralefen.sdk.live.prepare;

import android.graphics.SurfaceTexture;

/**
 * Subclasses can override only the callbacks they need and inherit no-ops for the rest.
 */
public class NoOpPreviewListener implements PreviewCallback {

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
        
    }

    @Override
    public void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {
        
    }

    @Override
    public void onSurfaceAvailable(boolean isFirst, SurfaceTexture surface, int width, int height) {
        
    }

    @Override
    public void onDurationChanged(int duration) {
        
    }

    @Override
    public void onCameraError() {
        
    }

    @Override
    public void onPreviewStarted() {
        
    }

    @Override
    public void onSurfaceUpdated(SurfaceTexture surface) {
        
    }

    @Override
    public void onLiveEnded() {
        
    }

    @Override
    public void onLiveStarted(String liveId, String sn, String content) {
        
    }

}
