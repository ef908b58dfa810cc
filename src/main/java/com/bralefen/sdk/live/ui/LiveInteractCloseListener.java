/*
 * Interaction listener that answers a close request by posting the stop-confirmation dialog to the
 * UI thread.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.liveinteract.fragment.LiveInteractListener;

class LiveInteractCloseListener implements LiveInteractListener {
    final LiveActivity activity;

    LiveInteractCloseListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInvokeClose() {
        // Posting through ThreadHelper means the dialog is always built on the UI thread,
        // whichever thread raised the close request.
        ThreadHelper.runOnUiThread(new CloseDialogTask(this));
    }
}
