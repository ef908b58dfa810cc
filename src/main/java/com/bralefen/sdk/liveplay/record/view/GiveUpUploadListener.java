/*
 * Dialog callbacks shown while an upload runs. Confirming sends the view's stored record data as
 * message 32 only if the upload has already completed. Cancelling marks the recording abandoned
 * and hides the view.
 */
package com.bralefen.sdk.liveplay.record.view;

import android.os.Message;

import com.bralefen.views.CustomDialog;

class GiveUpUploadListener extends CustomDialog.OnClickListener {
    final LiveRecordView view;

    GiveUpUploadListener(LiveRecordView view) {
        this.view = view;
    }

    @Override
    public void onCLickOk() {
        if (this.view.saveRequested.get()) {
            Message msg = this.view.handler.obtainMessage(32);
            msg.obj = this.view.recordData;
            this.view.handler.sendMessage(msg);
        }
    }

    @Override
    public void onClickCancel() {
        this.view.abandoned = true;
        this.view.cancelAndHide();
    }

    @Override
    public void onBackPressed() {
        // Back hides the view without setting the abandoned flag.
        this.view.cancelAndHide();
    }
}
