/*
 * Timer task that sends message 22 to the view's handler on each run, moving the tick onto the
 * handler's thread.
 */
package com.bralefen.sdk.liveplay.record.view;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
    final LiveRecordView view;

    RecordTimerTask(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void run() {
        view.handler.sendEmptyMessage(22);
    }
}
