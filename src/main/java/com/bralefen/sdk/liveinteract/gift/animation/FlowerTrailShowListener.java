/*
 * Reveals the flower and arrow images together as the trail animator starts, so both are visible
 * from its first frame; nothing is hidden on end.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class FlowerTrailShowListener extends AnimatorAdapter {
    final FlowerEffect effect;

    FlowerTrailShowListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        effect.flowerImage.setVisibility(View.VISIBLE);
        effect.arrowImage.setVisibility(View.VISIBLE);
    }
}
