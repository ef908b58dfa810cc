package com.bralefen.sdk.liveinteract.gift.view;

import android.view.View;
import android.view.animation.Animation;

// the banner has slid in: show the gift and its combo number, whose animation end counts down to the dismiss
class LeftGiftRestartListener implements Animation.AnimationListener {
    final LeftGiftAnimView view;

    LeftGiftRestartListener(LeftGiftAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view.giftContainer != null) {
            view.giftContainer.setVisibility(View.VISIBLE);
            view.giftContainer.startAnimation(view.idleAnim);
        }
        view.refreshCountdown();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
