/*
 * Handles clicks on the record button. While recording, it stops the recording once it has run
 * long enough. When idle, it resets the buttons to the idle layout.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;

class RecordButtonClickListener implements View.OnClickListener {
    final LiveRecordView view;
    /**
     * delays[0] is the number of seconds a recording must run before a click can stop it.
     */
    final int[] delays;

    RecordButtonClickListener(LiveRecordView recordView, int[] delays) {
        this.view = recordView;
        this.delays = delays;
    }

    @Override
    public void onClick(View v) {
        if (view.recording) {
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - view.recordStartMillis;
            // Clicks within the first delays[0] seconds are ignored. For example, with delays[0] =
            // 3, a click 2000 ms in does nothing.
            if (interval > delays[0] * 1000) {
                // Above minVideoTime the recording goes through stopRecord. Otherwise
                // stopRecordVideo is called with true, true, 4 and the buttons are reset here.
                if (interval > LiveRecordView.minVideoTime) {
                    view.showStartTip();
                    LiveRecordView.stopRecord(view, false);
                } else {
                    view.stopRecordVideo(true, true, 4);
                    resetButtons();
                }
            }
        } else {
            resetButtons();
        }
    }

    public void resetButtons() {
        view.stopButton.setVisibility(View.INVISIBLE);
        view.startButton.setVisibility(View.VISIBLE);
        view.restartButton.setVisibility(View.INVISIBLE);
        view.goodVideoButton.setVisibility(View.VISIBLE);
        // The count is pushed to the view only when it differs from baseCount, the value last seen
        // through the moments button.
        if (view.baseCount != view.smallVideoCount) {
            view.setSmallVideoCount(view.smallVideoCount);
        }
    }
}
