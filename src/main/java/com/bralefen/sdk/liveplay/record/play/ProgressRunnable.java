/*
 * Runnable posted to the UI thread that calls updateProgress on its timer task's view.
 */
package com.bralefen.sdk.liveplay.record.play;

class ProgressRunnable implements Runnable {

    final ProgressTimerTask task;

    ProgressRunnable(ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.updateProgress();
    }
}
