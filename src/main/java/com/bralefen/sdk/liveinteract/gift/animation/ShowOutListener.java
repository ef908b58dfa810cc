/*
 * Shows the container as the entry move starts. When that move ends, it swaps the moving image to
 * a second resource, which stays until the exit move swaps it back.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class ShowOutListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    ShowOutListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        owner.container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        AnimImageLoader.getInstance().displayImage2(owner.inImage, "live_interact_xiongche_out");
    }
}
