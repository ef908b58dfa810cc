package com.bralefen.sdk.liveinteract.gift.view;

import android.view.animation.Animation;

// the banner has been dismissed: free it and take the next gift from the queue
class LeftGiftAnimEndListener implements Animation.AnimationListener {
    private static final int MSG_NEXT_GIFT = 300;
    final LeftGiftAnimView view;

    LeftGiftAnimEndListener(LeftGiftAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.reset();
        view.handler.sendEmptyMessage(MSG_NEXT_GIFT);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
