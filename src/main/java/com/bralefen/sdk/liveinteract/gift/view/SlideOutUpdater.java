/*
 * Moves the entry view to each integer x of the slide-out, from restPx to minus its own width,
 * which takes it past the left edge.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

class SlideOutUpdater implements ValueAnimator.AnimatorUpdateListener {

    final TuhaoEnterView owner;

    SlideOutUpdater(TuhaoEnterView owner) {
         this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int x = (int) animation.getAnimatedValue();
        owner.setX(x);
    }
}
