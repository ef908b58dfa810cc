/*
 * Hides the title view once its fade animator ends; the start hook does nothing.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class FlowerFadeAnimatorListener extends AnimatorAdapter {
    final FlowerEffect effect;

    FlowerFadeAnimatorListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The title view is optional, so a null one is skipped; INVISIBLE hides whatever alpha the
        // fade left and keeps the layout space.
        if(effect.titleView!=null){
            effect.titleView.setVisibility(View.INVISIBLE);
        }
    }
}
