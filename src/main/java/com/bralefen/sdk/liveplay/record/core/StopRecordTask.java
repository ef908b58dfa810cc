/*
 * Logs, then asks the manager's player to capture end of stream; nothing happens when no player is
 * set.
 */
package com.bralefen.sdk.liveplay.record.core;

class StopRecordTask implements Runnable {

    final RecordManager manager;

    StopRecordTask(RecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        RecordManager.log("real stop record now ......");
        if (manager.player != null) {
            manager.player.captureEof();
        }
    }
}
