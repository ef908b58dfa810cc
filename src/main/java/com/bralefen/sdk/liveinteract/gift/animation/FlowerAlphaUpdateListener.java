/*
 * Fades the effect's title view by copying each frame's animated float straight into its alpha.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class FlowerAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    FlowerAlphaUpdateListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // The title view may be null, and then frames are ignored.
        if (effect.titleView != null) {
            effect.titleView.setAlpha(value);
        }
    }
}
