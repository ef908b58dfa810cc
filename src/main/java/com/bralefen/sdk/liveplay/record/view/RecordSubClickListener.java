/*
 * Starts a new recording on click when none is running. It enforces a cool-down after the last
 * stop and logs an analytics event when the recording starts.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.view.View;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.liveplay.R;

class RecordSubClickListener implements View.OnClickListener {
    final LiveRecordView view;
    final int[] delays;

    RecordSubClickListener(LiveRecordView recordView, int[] delays) {
        this.view = recordView;
        this.delays = delays;
    }

    @Override
    public void onClick(View v) {
        if (!view.recording) {
            // delays[1] is the cool-down in seconds. For example, with delays[1] = 5, a click 4000
            // ms after recordStopMillis shows the delay toast instead of starting.
            if ((System.currentTimeMillis() - view.recordStopMillis) > (delays[1] * 1000)) {
                view.startRecord();
                EventAgentWrapper.onPlayRecordSubClick(view.getContext(),
                        view.roomId, view.originAuthor);
            } else {
                ToastUtils.showShort(view.recordContext, R.string.hj_ui_liveplay_record_delay);
            }
        }
    }
}
