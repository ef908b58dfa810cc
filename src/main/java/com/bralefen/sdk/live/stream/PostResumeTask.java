/*
 * Runs from the handler and queues ViewportSizeTask on the GL thread, which reaches the manager
 * through this task.
 */
package com.bralefen.sdk.live.stream;

class PostResumeTask implements Runnable {
    final LivingManager manager;

    PostResumeTask(LivingManager livingManager) {
        manager = livingManager;
    }

    @Override
    public void run() {
        manager.surfaceView.queueEvent(new ViewportSizeTask(this));
    }
}
