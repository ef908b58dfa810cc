/*
 * Runs on the GL thread and turns face effects back on together with the face tracker filter, for
 * updateFilter when beauty data is present.
 */
package com.bralefen.sdk.live.stream;

import com.bralefen.sdk.live.camera.HdCameraManager;

class EnableBeautyTask implements Runnable {
    final LivingManager manager;

    EnableBeautyTask(LivingManager livingManager) {
        manager = livingManager;
    }

    @Override
    public void run() {
        ((HdCameraManager) manager.cameraController).setFaceEffectActive(true);
        manager.filter.setEnabled(true);
    }
}
