/*
 * Runnable that ReplayQueryListener posts to start replay play on the manager once the URL is
 * known.
 */
package com.bralefen.sdk.liveplay.player;

class ReplayStartTask implements Runnable{

    final ReplayQueryListener queryListener;

    ReplayStartTask(ReplayQueryListener listener) {
        this.queryListener = listener;
    }

    @Override
    public void run() {
        queryListener.manager.startPlayImpl();
    }
}
