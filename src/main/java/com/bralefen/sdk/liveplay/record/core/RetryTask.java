/*
 * Runnable that calls RecordManager.tryStart; tryStart posts it again after a second until
 * readyToStart is set.
 */
package com.bralefen.sdk.liveplay.record.core;

class RetryTask implements Runnable {

    final RecordManager manager;

    RetryTask(RecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.tryStart();
    }
}
