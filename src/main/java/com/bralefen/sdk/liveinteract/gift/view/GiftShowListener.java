/*
 * Drives the panel's slide-up. The panel becomes visible and the host is told through
 * onGiftPanelShow as the animator starts. GiftView.showing stays true until the animator ends, and
 * GiftLoginCallback reads it so it does not start the slide a second time.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

// the panel slides up: visible from the first frame, "showing" while it moves
class GiftShowListener extends AnimatorAdapter {
    final GiftView giftView;

    GiftShowListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        giftView.showing = true;
        giftView.setVisibility(View.VISIBLE);
        if (giftView.giftCallBack != null) {
            giftView.giftCallBack.onGiftPanelShow();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        giftView.showing = false;
    }
}
