/*
 * Receives recording events from RecordManager. On start it stamps recordStartMillis, which the
 * button click timing checks use, and starts the progress animation. Results are forwarded to
 * onRecordStopped.
 */
package com.bralefen.sdk.liveplay.record.view;

import com.bralefen.sdk.liveplay.record.core.RecordManager;

class RecordStateCallback extends RecordManager.RecordListener {
    final LiveRecordView view;

    RecordStateCallback(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void onResult(RecordManager.RecordResult result) {
        LiveRecordView.onRecordStopped(view, result);
    }

    @Override
    public void onStart() {
        view.recordStartMillis = System.currentTimeMillis();
        view.startProgressAnimation();
    }
}
