package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class PlaneEndAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    PlaneEndAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        effect.paused = false;
        if (effect.callback != null) {
            effect.callback.onFinished();
        }
    }

}
