/*
 * Confirmation-dialog handler for the single red-packet fragment: OK sends the amount fixed at
 * construction unless the activity is gone, and cancel does nothing.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import com.bralefen.views.CustomDialog;

class ConfirmSendDialogListener extends CustomDialog.OnClickListener {
    final SingleRedPacketFragment fragment;
    final  long amount;

    ConfirmSendDialogListener(SingleRedPacketFragment fragment, long amount) {
        super();
        this.fragment = fragment;
        this.amount = amount;
    }

    @Override
    public void onCLickOk() {
        if (fragment.isActivityGone()) return ;
        fragment.sendRedPacket(amount);
    }

    @Override
    public void onClickCancel() {
    }
}
