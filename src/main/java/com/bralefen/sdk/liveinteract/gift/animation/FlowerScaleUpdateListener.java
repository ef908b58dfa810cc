/*
 * Scales the petal image uniformly, applying each frame's animated float to both X and Y scale so
 * its aspect ratio is kept.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class FlowerScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    FlowerScaleUpdateListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        effect.petalImage.setScaleX(value);
        effect.petalImage.setScaleY(value);

    }
}
