package com.bralefen.sdk.liveinteract.gift.redpacket;

import com.bralefen.views.CustomDialog;

class SingleRedPacketFragmentClosure5 extends CustomDialog.OnClickListener {
    final SingleRedPacketFragment fragment;
    final  long amount;

    SingleRedPacketFragmentClosure5(SingleRedPacketFragment fragment, long l) {
        super();
        this.fragment = fragment;
        this.amount = l;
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
