/*
 * Hides the arrow image when the animator it listens to ends; the flower image shown beside it by
 * the trail-show listener is left as is.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class TrailHideAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    TrailHideAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        effect.arrowImage.setVisibility(View.INVISIBLE);
    }
}
