/*
 * Handles the confirm button of the type-2 recharge prompt: it opens the payment screen with the
 * panel's context, but only while GiftView.isUnavailable() is false. Cancel does nothing.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import com.bralefen.sdk.hjpay.utils.PayHelper;
import com.bralefen.views.CustomDialog;

class RechargePauseDialogListener extends CustomDialog.OnClickListener {

    final GiftView giftView;

    RechargePauseDialogListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override // com.bralefen.views.CustomDialog.OnClickListener
    public void onCLickOk() {
        if (!this.giftView.isUnavailable()) {
            PayHelper.gotoPaymentActivity(this.giftView.context);
        }
    }

    @Override // com.bralefen.views.CustomDialog.OnClickListener
    public void onClickCancel() {
    }
}
