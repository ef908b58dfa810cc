/*
 * Drives the smoke image from a two-float animated value: element 0 becomes its alpha and element
 * 1 its uniform scale.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class CloudScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    CloudScaleUpdateListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Needs at least two elements, and index 1 sets X and Y scale alike so the smoke keeps its
        // proportions.
        float value[] = (float[]) animation.getAnimatedValue();
        effect.smokeImage.setAlpha(value[0]);
        effect.smokeImage.setScaleX(value[1]);
        effect.smokeImage.setScaleY(value[1]);
    }
}
