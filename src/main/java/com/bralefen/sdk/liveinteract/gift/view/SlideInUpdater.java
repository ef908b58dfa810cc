/*
 * Moves the entry view to each integer x of the slide-in, which runs from the screen's right edge
 * to overlapPx.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

class SlideInUpdater implements ValueAnimator.AnimatorUpdateListener {

    final TuhaoEnterView owner;

    SlideInUpdater(TuhaoEnterView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int x = (int) animation.getAnimatedValue();
        owner.setX(x);
    }
}
