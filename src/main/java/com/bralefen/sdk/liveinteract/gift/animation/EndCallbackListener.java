/*
 * Reports the end of the whole gift animator set to the finish callback, if a callback was set by
 * the time the set ends.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class EndCallbackListener extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;

    EndCallbackListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (owner.callback != null) {
            owner.callback.onAnimFinished();
        }
    }
}
