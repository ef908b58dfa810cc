/*
 * Moves the entry view to each integer x that the hold animator produces, drifting it from
 * overlapPx to restPx.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

class HoldUpdater implements ValueAnimator.AnimatorUpdateListener {

    final TuhaoEnterView owner;

    HoldUpdater(TuhaoEnterView view) {
        this.owner = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int x = (int) animation.getAnimatedValue();
        owner.setX(x);
    }
}
