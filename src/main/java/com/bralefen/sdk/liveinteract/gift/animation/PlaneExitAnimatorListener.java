/*
 * Hides the title view when the plane's exit slide ends, leaving it at its last X; the start hook
 * does nothing.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class PlaneExitAnimatorListener extends AnimatorAdapter {
    final PlaneGiftAnimation plane;

    PlaneExitAnimatorListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With no title view there is nothing to hide.
        if (plane.titleView != null) {
            plane.titleView.setVisibility(View.INVISIBLE);
        }
    }
}
