/*
 * Recharge-dialog handler for the single red-packet fragment: OK opens payment only while the
 * activity is still present, and cancel does nothing.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import com.bralefen.views.CustomDialog;

class RechargeDialogListener extends CustomDialog.OnClickListener {
    final SingleRedPacketFragment fragment;

    RechargeDialogListener(SingleRedPacketFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCLickOk() {
        if (fragment.isActivityGone()) return ;
        fragment.gotoPayment();
    }

    @Override
    public void onClickCancel() {
    }
}
