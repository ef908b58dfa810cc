/*
 * Drives the panel's slide-down: GiftView.hiding is true only between the animator's start and
 * end. At the end the panel is made invisible and the host is told through onGiftPanelHide.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

// the panel slides down: "hiding" while it moves, invisible at the end
class GiftHideListener extends AnimatorAdapter {
    final GiftView giftView;

    GiftHideListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        giftView.hiding = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        giftView.hiding = false;
        // INVISIBLE rather than GONE keeps the panel's layout space.
        giftView.setVisibility(View.INVISIBLE);
        if (giftView.giftCallBack != null) {
            giftView.giftCallBack.onGiftPanelHide();
        }
    }
}
