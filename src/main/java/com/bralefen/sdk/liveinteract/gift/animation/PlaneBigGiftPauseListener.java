/*
 * Listens to the plane's second-stage slide-in: it makes the second plane image visible as the
 * slide starts and reports a big-gift pause when it ends.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class PlaneBigGiftPauseListener extends AnimatorAdapter {
    final PlaneGiftAnimation plane;

    PlaneBigGiftPauseListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    /**
     * Never reset, so the pause is sent at most once per listener.
     */
    boolean pauseSent = false;

    @Override
    public void onAnimationStart(Animator animation) {
        plane.planeView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (plane.bigGiftListener != null && !pauseSent) {
            plane.bigGiftListener.onBigGiftPause();
            pauseSent = true;
        }
    }
}
