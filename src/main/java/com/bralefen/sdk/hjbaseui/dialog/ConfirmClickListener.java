/*
 * Confirm button handler that forwards the click to the owning TipDialog's listener, doing nothing
 * while none is set; it does not dismiss the dialog.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final TipDialog dialog;

    ConfirmClickListener(TipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onConfirm(dialog);
        }
    }
}
