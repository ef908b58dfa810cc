/*
 * Runnable that calls startRecord on the view, with no check of the current recording state.
 */
package com.bralefen.sdk.liveplay.record.view;

class StartRecordRunnable implements Runnable {
    final LiveRecordView view;

    StartRecordRunnable(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void run() {
        view.startRecord();
    }
}
