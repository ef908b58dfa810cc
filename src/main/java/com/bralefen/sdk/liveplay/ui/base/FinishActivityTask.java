/*
 * Runnable wrapper that calls finish on the held PlayBaseActivity, so that finishing can be posted
 * as a task.
 */
package com.bralefen.sdk.liveplay.ui.base;

class FinishActivityTask implements Runnable {
    final PlayBaseActivity activity;

    FinishActivityTask(PlayBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
