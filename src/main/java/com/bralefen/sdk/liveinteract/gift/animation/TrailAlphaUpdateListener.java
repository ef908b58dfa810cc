/*
 * Sets the heart image's alpha from an integer animated value read as elapsed milliseconds, in
 * three time bands.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class TrailAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    TrailAlphaUpdateListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        float alpha;
        // fade in until 1500 ms, fully visible until 2000 ms, then fade out over 3000 ms
        if (value < 3500 - 2000) {
            alpha = (float) ((value - 3500 + 0.0) / (-2000));
        } else if (value >= 2000) {
            if (value < 2000 + 3000) {
                // Linear fade-out: 3500 gives 1 - 1500/3000 = 0.5, and 5000 or later falls to 0.
                alpha = 1 - ((float) ((value - 2000 + 0.0) / 3000));
            } else {
                alpha = 0;
            }
        } else {
            // Values from 1500 up to 2000 hold full opacity.
            alpha = 1f;
        }
        effect.heartImage.setAlpha(alpha);
    }
}
