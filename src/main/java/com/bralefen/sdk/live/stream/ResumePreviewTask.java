/*
 * Reattaches the stored SurfaceTexture to the camera and restarts the preview after a resume. If
 * the texture has not arrived or no camera is open, the resulting exception is printed and the
 * preview stays stopped.
 */
package com.bralefen.sdk.live.stream;

import com.bralefen.sdk.base.utils.LogUtils;

class ResumePreviewTask implements Runnable {
    final LivingManager manager;

    ResumePreviewTask(LivingManager livingManager) {
        manager = livingManager;
    }

    @Override
    public void run() {
        try {
            LogUtils.d("LivingManager", "setPreviewTextture in onResume  st=" + manager.surfaceTexture.toString());
            manager.cameraController.getCamera().setPreviewTexture(manager.surfaceTexture);
            manager.cameraController.getCamera().startPreview();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
