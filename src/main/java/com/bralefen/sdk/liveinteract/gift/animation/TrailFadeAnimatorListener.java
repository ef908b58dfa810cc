/*
 * Brackets the heart image's fade: on start it is made visible at alpha 0, leaving the update
 * listener to set its opacity, and on end it is hidden.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class TrailFadeAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    TrailFadeAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        effect.heartImage.setVisibility(View.VISIBLE);
        effect.heartImage.setAlpha(0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        effect.heartImage.setVisibility(View.INVISIBLE);
    }
}
