/*
 * Runnable that applies a parsed count through setSmallVideoCount, reaching the view through the
 * listener. It is posted to the view so it runs on the view's thread.
 */
package com.bralefen.sdk.liveplay.record.view;

class SmallVideoCountUpdater implements Runnable {
    final SmallVideoCountListener listener;
    final int count;

    SmallVideoCountUpdater(SmallVideoCountListener countListener, int count) {
        this.listener = countListener;
        this.count = count;
    }

    @Override
    public void run() {
        listener.view.setSmallVideoCount(count);
    }
}
