/*
 * Tells the pause listener, at most once per notifier instance, that the big gift reached its
 * pause point. The notifier is attached to the rotation animator, so this fires when the tilt
 * ends.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class BigGiftPauseNotifier extends AnimatorAdapter {
    final XiongcheGiftAnimation owner;
    boolean pauseSent = false;

    BigGiftPauseNotifier(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (owner.bigGiftListener != null && !pauseSent) {
            owner.bigGiftListener.onBigGiftPause();
            pauseSent = true;
        }
    }
}
