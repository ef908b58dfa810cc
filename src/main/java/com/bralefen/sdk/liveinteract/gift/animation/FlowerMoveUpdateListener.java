/*
 * Slides the title view horizontally: each frame's animated float becomes its X, while Y is pinned
 * to the effect's titleMarginTop.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class FlowerMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    FlowerMoveUpdateListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Skipped when there is no title view.
        if (effect.titleView != null) {
            effect.titleView.setX(value);
            effect.titleView.setY(effect.titleMarginTop);
        }
    }
}
