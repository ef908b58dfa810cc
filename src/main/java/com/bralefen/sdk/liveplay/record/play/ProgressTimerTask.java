/*
 * Fires on the Timer's background thread and only posts a ProgressRunnable, so updateProgress
 * reads player and view state on the UI thread.
 */
package com.bralefen.sdk.liveplay.record.play;

import com.bralefen.sdk.base.thread.ThreadUtils;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final BralefenPlayView view;

    ProgressTimerTask(BralefenPlayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ThreadUtils.runOnUiThread(new ProgressRunnable(this));
    }
}
