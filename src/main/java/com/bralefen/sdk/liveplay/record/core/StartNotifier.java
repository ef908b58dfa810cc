/*
 * Runnable that RecordManager.notifyStarted runs on the UI thread; it calls the record listener's
 * onStart when a listener is set.
 */
package com.bralefen.sdk.liveplay.record.core;

class StartNotifier implements Runnable {

    final RecordManager manager;

    StartNotifier(RecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.recordListener != null)
            manager.recordListener.onStart();
    }
}
