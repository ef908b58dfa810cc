package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class PlaneHideAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    PlaneHideAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        effect.petalImage.setVisibility(View.INVISIBLE);
    }
}
