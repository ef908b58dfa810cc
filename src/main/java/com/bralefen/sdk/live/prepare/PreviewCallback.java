/*
 * Callbacks through which camera and broadcast report to the caller: surface life-cycle changes,
 * broadcast start and end, elapsed seconds on each tick, camera errors and preview start.
 */
package com.bralefen.sdk.live.prepare;

import android.graphics.SurfaceTexture;

public interface PreviewCallback {

    void onSurfaceDestroyed(SurfaceTexture surface);

    void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height);

    void onSurfaceUpdated(SurfaceTexture surface);

    void onSurfaceAvailable(boolean isFirst, SurfaceTexture surface, int width, int height);

    void onLiveStarted(String liveId, String sn, String content);

    void onLiveEnded();

    void onDurationChanged(int duration);

    void onCameraError();

    void onPreviewStarted();

}
