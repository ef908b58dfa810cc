/*
 * Runnable that dismisses the view's tip popup when it runs.
 */
package com.bralefen.sdk.liveplay.record.view;

class ViewRefreshRunnable implements Runnable {
    final LiveRecordView view;

    ViewRefreshRunnable(LiveRecordView recordView) {
        this.view = recordView;
    }

    @Override
    public void run() {
        view.dismissTipPopup();
    }
}
