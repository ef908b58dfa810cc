/*
 * Positions the arrow image from a two-float animated value, taking element 0 as its X and element
 * 1 as its Y each frame.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class TrailPositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    TrailPositionUpdateListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float[] value = (float[]) animation.getAnimatedValue();
        effect.arrowImage.setX((value[0]));
        effect.arrowImage.setY((value[1]));
    }
}
