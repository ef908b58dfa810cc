/*
 * Runs BasePlayManager.renderStart on the UI thread when PlayCallback sees the first-frame info.
 */
package com.bralefen.sdk.liveplay.player;

class RenderRunnable implements Runnable {
    final PlayCallback callback;

    RenderRunnable(PlayCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.manager.renderStart();
    }
}
