/*
 * Drives the light image's opacity on each frame of a fade animator, reading the alpha from index
 * 0 of the animated float array.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final XiongcheGiftAnimation owner;

    AlphaUpdateListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float[] values = (float[]) animator.getAnimatedValue();
        owner.lightImage.setAlpha(values[0]);
    }
}
