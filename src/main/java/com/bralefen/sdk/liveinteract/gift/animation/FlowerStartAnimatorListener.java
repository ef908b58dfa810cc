/*
 * Shows the title view at full opacity when its animator starts, undoing any earlier hide or fade;
 * the end hook does nothing.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class FlowerStartAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    FlowerStartAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Without a title view the start event changes nothing.
        if (effect.titleView != null) {
            effect.titleView.setVisibility(View.VISIBLE);
            effect.titleView.setAlpha(1f);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
