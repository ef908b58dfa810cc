/*
 * Reveals the weixin image as its delayed animator starts. Its first keyframe has zero opacity, so
 * the first frames fade it in rather than popping it on.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class WeixinShowListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    WeixinShowListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        owner.weixinImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}
