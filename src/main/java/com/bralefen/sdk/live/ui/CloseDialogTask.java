/*
 * Runnable that shows the live activity's stop-confirmation dialog unless that activity is already
 * finishing.
 */
package com.bralefen.sdk.live.ui;

class CloseDialogTask implements Runnable {
    final LiveInteractCloseListener listener;

    CloseDialogTask(LiveInteractCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The task is posted to run later, so the activity may have started finishing by then; a
        // dialog is then skipped.
        if (listener.activity.isFinishing()) {
            return;
        }
        listener.activity.showCloseDialog();
    }
}
