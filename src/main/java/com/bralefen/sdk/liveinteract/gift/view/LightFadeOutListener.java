/*
 * Shows the light strip for the second sweep and hides it when the sweep ends. Placing it at x -50
 * first matches the sweep's starting x, so it never appears at a leftover spot.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class LightFadeOutListener extends AnimatorAdapter {

    final TuhaoEnterView owner;

    LightFadeOutListener(TuhaoEnterView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.lightView.setX(-50);
        owner.lightView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.lightView.setVisibility(View.INVISIBLE);
    }
}
