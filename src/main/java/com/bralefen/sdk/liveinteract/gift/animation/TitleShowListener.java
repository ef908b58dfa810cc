/*
 * Makes the title visible as its slide-in starts. That animator has no predecessor in the set, so
 * the title appears together with the entry move.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class TitleShowListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    TitleShowListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (owner.titleView != null) {
            owner.titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}
