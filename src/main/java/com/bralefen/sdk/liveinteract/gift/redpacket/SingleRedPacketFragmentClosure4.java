package com.bralefen.sdk.liveinteract.gift.redpacket;

import com.bralefen.views.CustomDialog;

class SingleRedPacketFragmentClosure4 extends CustomDialog.OnClickListener {
    final SingleRedPacketFragment fragment;

    SingleRedPacketFragmentClosure4(SingleRedPacketFragment fragment) {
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
