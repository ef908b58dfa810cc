/*
 * When the exit move starts, restores the light to full opacity and switches the moving image back
 * to the resource it showed before the entry move ended.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class InStartListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    InStartListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        owner.lightImage.setAlpha(1);
        AnimImageLoader.getInstance().displayImage2(owner.inImage, "live_interact_xiongche_in");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}
