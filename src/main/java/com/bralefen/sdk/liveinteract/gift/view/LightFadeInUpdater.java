/*
 * Applies each frame of the first light sweep: the animated float pair holds x at index 0 and
 * alpha at index 1, and both are set on the light view.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

class LightFadeInUpdater implements ValueAnimator.AnimatorUpdateListener {

    final TuhaoEnterView owner;

    LightFadeInUpdater(TuhaoEnterView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float[] value = (float[]) animation.getAnimatedValue();
        owner.lightView.setX(value[0]);
        owner.lightView.setAlpha(value[1]);
    }
}
