/*
 * Runnable that sets the view's clickGuard flag back to false whenever it runs.
 */
package com.bralefen.sdk.liveplay.record.view;

class ResetFlagRunnable implements Runnable {
    final LiveRecordView view;

    ResetFlagRunnable(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void run() {
        view.clickGuard = false;
    }
}
