package com.bralefen.sdk.live.prepare;

import android.graphics.SurfaceTexture;

public interface PreviewCallback {

    void onSurfaceAvailable(SurfaceTexture surface);

    void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height);

    void onSurfaceDestroyed(SurfaceTexture surface);

    void onPreviewUpdated(boolean portrait, SurfaceTexture surface, int width, int height);

    void onLiveStarted(String liveId, String sn, String content);

    void onLiveEnded();

    void onStateChanged(int state);

    void onStop();

    void onPause();

}
