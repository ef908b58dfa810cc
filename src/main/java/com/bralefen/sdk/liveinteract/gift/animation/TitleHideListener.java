/*
 * Hides the title once it has slid off to the left at the end of the title exit animation. Nothing
 * happens if no title view was bound.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class TitleHideListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    TitleHideListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (owner.titleView != null) {
            owner.titleView.setVisibility(View.INVISIBLE);
        }
    }
}
