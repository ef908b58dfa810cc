/*
 * Delivers a stored RecordResult to the manager's listener. It first clears stopRequested so
 * another stop can be requested; with no listener set, only the flag is cleared.
 */
package com.bralefen.sdk.liveplay.record.core;

class ResultTask implements Runnable {

    final RecordManager manager;
    final RecordManager.RecordResult result;

    ResultTask(RecordManager manager, RecordManager.RecordResult record) {
        this.manager = manager;
        this.result = record;
    }

    @Override
    public void run() {
        manager.stopRequested.set(false);
        if (manager.recordListener != null) {
            manager.recordListener.onResult(result);
        }
    }
}
