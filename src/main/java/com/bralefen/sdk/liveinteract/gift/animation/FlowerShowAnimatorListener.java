/*
 * Starts the petal stage of the flower effect: on start it shows the petal at full alpha and hides
 * the smoke and flower images, and on end it reports a big-gift pause.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class FlowerShowAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    FlowerShowAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    /**
     * Set after the first report and never cleared, so onBigGiftPause fires at most once for this
     * listener's life.
     */
    boolean pauseSent = false;

    @Override
    public void onAnimationStart(Animator animation) {
        effect.petalImage.setVisibility(View.VISIBLE);
        effect.petalImage.setAlpha(1f);
        effect.smokeImage.setVisibility(View.INVISIBLE);
        effect.flowerImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (effect.bigGiftListener != null && !pauseSent) {
            effect.bigGiftListener.onBigGiftPause();
            pauseSent = true;
        }
    }
}
