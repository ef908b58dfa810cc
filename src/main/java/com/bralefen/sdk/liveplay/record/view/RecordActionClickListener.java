/*
 * Click listener that calls restartRecordVideo on the view on every click of its target.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;

class RecordActionClickListener implements View.OnClickListener {
    final LiveRecordView view;

    RecordActionClickListener(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void onClick(View v) {
        view.restartRecordVideo();
    }
}
