package com.bralefen.sdk.live.prepare;

import android.graphics.SurfaceTexture;

public class NoOpPreviewListener implements PreviewCallback {

    @Override
    public void onSurfaceAvailable(SurfaceTexture surface) {
        
    }

    @Override
    public void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {
        
    }

    @Override
    public void onPreviewUpdated(boolean flipped, SurfaceTexture surface, int sourceWidth, int sourceHeight) {
        
    }

    @Override
    public void onStateChanged(int state) {
        
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
        
    }

    @Override
    public void onLiveEnded() {
        
    }

    @Override
    public void onLiveStarted(String sid, String sn, String pubUrl) {
        
    }

}
