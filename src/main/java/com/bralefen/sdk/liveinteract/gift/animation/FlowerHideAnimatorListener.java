/*
 * Hides the petal image when the animator it listens to ends, leaving its alpha and scale as the
 * animation left them.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class FlowerHideAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    FlowerHideAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        effect.petalImage.setVisibility(View.INVISIBLE);
    }
}
