/*
 * Tilts the moving image by the degrees in index 0, swinging from 0 to -2 and back around the
 * pivot that attach sets.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final XiongcheGiftAnimation owner;

    RotationUpdateListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float[] values = (float[]) animator.getAnimatedValue();
        owner.inImage.setRotation(values[0]);
    }
}
