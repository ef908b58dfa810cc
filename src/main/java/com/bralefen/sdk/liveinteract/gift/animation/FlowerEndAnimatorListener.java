/*
 * Marks the flower effect as no longer running when its animation ends, then notifies the optional
 * finish callback.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class FlowerEndAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    FlowerEndAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reset before the callback so the effect is idle when onFinished runs.
        effect.paused = false;
        if (effect.callback != null) {
            effect.callback.onFinished();
        }
    }

}
