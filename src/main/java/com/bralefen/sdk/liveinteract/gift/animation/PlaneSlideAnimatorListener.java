/*
 * Hides the second plane when its accelerating slide-out animator ends, wherever the slide left
 * it.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class PlaneSlideAnimatorListener extends AnimatorAdapter {
    final PlaneGiftAnimation plane;

    PlaneSlideAnimatorListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        plane.planeView2.setVisibility(View.INVISIBLE);
    }
}
