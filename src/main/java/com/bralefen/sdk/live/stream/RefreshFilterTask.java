/*
 * Runs on the GL thread after a camera switch and sets renderer mirroring to match whether the
 * front camera is active.
 */
package com.bralefen.sdk.live.stream;

class RefreshFilterTask implements Runnable {
    final LivingManager manager;

    RefreshFilterTask(LivingManager livingManager) {
        manager = livingManager;
    }

    @Override
    public void run() {
        manager.renderer.setMirror(manager.isFrontCamera());
    }
}
