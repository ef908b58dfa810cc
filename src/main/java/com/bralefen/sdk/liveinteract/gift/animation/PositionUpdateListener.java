/*
 * Moves the container during the entry animation, reading x and y from indices 0 and 1. The exit
 * move uses an identical listener of another class.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final XiongcheGiftAnimation owner;

    PositionUpdateListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float[] values = (float[]) animator.getAnimatedValue();
        owner.container.setX(values[0]);
        owner.container.setY(values[1]);
    }
}
