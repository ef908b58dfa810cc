/*
 * Cancel button handler that forwards the click to the owning TipDialog's listener, doing nothing
 * while none is set; it does not dismiss the dialog.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final TipDialog dialog;

    CancelClickListener(TipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onCancel(dialog);
        }
    }
}
