/*
 * Runnable that shows the start tip on a LiveRecordView when it runs, but only while no recording
 * is active.
 */
package com.bralefen.sdk.liveplay.record.view;

class AutoStopRunnable implements Runnable {
    final LiveRecordView view;

    AutoStopRunnable(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void run() {
        if (!view.recording) {
            view.showStartTip();
        }
    }
}
