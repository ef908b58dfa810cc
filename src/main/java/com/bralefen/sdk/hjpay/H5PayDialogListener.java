/*
 * Closes the H5 payment screen from its tip dialog: confirm posts a successful result and cancel
 * an unsuccessful one, then both dismiss the dialog and finish the activity.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.hjbaseui.dialog.TipDialog;

class H5PayDialogListener implements TipDialog.Listener {

    final H5PayActivity activity;

    H5PayDialogListener(H5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(TipDialog dialog) {
        activity.postPayResult(true);
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onCancel(TipDialog dialog) {
        activity.postPayResult(false);
        dialog.dismiss();
        activity.finish();
    }
}
