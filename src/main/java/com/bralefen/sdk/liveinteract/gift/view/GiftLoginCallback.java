package com.bralefen.sdk.liveinteract.gift.view;

import android.view.View;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.user.login.LoginHelper;

// once signed in: the gifts go to this anchor; the panel slides up with a fresh balance and gift list
class GiftLoginCallback implements LoginHelper.LoginCallback {
    final GiftView giftView;
    final AuthorBean anchor;

    GiftLoginCallback(GiftView giftView, AuthorBean anchor) {
        this.giftView = giftView;
        this.anchor = anchor;
    }

    @Override
    public void onLoginSuccess() {
        if (giftView.isUnavailable()) {
            return;
        }
        giftView.receiverAuthor = anchor;
        giftView.refreshBalance();
        giftView.getGiftList();
        if (giftView.getVisibility() != View.VISIBLE && !giftView.showing) {
            giftView.slideInAnimator.start();
        }
    }
}
