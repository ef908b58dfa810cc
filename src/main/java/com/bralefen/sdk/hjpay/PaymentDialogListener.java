/*
 * Dialog listener for a PaymentBaseActivity: confirming only closes the dialog, while cancelling
 * closes it and then finishes the activity.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.hjbaseui.dialog.TipDialog;

class PaymentDialogListener implements TipDialog.Listener {
    final PaymentBaseActivity activity;

    PaymentDialogListener(PaymentBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(com.bralefen.sdk.hjbaseui.dialog.TipDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(com.bralefen.sdk.hjbaseui.dialog.TipDialog dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
