/*
 * Releases the renderer on the GL thread, where its GL resources live; stopLive queues it.
 */
package com.bralefen.sdk.live.stream;

class ReleaseRendererTask implements Runnable {
    final LivingManager manager;

    ReleaseRendererTask(LivingManager livingManager) {
        manager = livingManager;
    }

    @Override
    public void run() {
        manager.renderer.release();
    }
}
