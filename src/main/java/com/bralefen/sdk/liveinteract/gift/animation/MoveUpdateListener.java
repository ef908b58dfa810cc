/*
 * Moves the container during the exit animation, taking x from index 0 and y from index 1 of each
 * frame's float array.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class MoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final XiongcheGiftAnimation owner;

    MoveUpdateListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float[] values = (float[]) animator.getAnimatedValue();
        owner.container.setX(values[0]);
        owner.container.setY(values[1]);
    }
}
