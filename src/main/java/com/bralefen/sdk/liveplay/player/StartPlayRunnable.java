/*
 * Calls LivePlayManager.startPlayImpl from the UI thread after onLiveInfo has filled in the stream
 * parameters.
 */
package com.bralefen.sdk.liveplay.player;

class StartPlayRunnable implements Runnable {
    final LivePlayManager manager;

    StartPlayRunnable(LivePlayManager manager) {
        this.manager = manager;
    }

    public void run() {
        manager.startPlayImpl();
    }
}
