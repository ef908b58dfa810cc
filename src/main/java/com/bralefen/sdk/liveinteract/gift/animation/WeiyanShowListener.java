/*
 * Reveals the weiyan image as its animator starts. The first keyframe already sets half opacity
 * and 0.8 scale, so the image appears partly faded.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class WeiyanShowListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    WeiyanShowListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        owner.weiyanImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}
