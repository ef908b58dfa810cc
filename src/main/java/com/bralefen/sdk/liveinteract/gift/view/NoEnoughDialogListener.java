/*
 * Handles the two buttons of the low-balance dialog built in GiftView.showNoEnoughDialog. Each
 * click is logged, and confirming goes on to GiftView.gotoRecharge, whose action depends on the
 * room type.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.views.CustomDialog;

class NoEnoughDialogListener extends CustomDialog.OnClickListener {

    final GiftView giftView;

    NoEnoughDialogListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override // com.bralefen.views.CustomDialog.OnClickListener
    public void onCLickOk() {
        EventAgentWrapper.onEvent(AppConfig.getAppContext(), "payment_no_enough_dialog_recharge_click");
        this.giftView.gotoRecharge();
    }

    @Override // com.bralefen.views.CustomDialog.OnClickListener
    public void onClickCancel() {
        EventAgentWrapper.onEvent(AppConfig.getAppContext(), "payment_no_enough_dialog_cancel_click");
    }
}
