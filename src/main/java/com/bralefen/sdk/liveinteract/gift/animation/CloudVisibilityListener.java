/*
 * Ties the smoke image's visibility to an animator's run, showing it when the animator starts and
 * hiding it again when it ends.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class CloudVisibilityListener extends AnimatorAdapter {
    final FlowerEffect effect;

    CloudVisibilityListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        effect.smokeImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE rather than GONE keeps the image's layout space.
        effect.smokeImage.setVisibility(View.INVISIBLE);
    }
}
