/*
 * Brackets the first plane image's curved flight: it becomes visible when the flight starts, and
 * at the end its final Y is saved before it is hidden.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class PlaneFlyAnimatorListener extends AnimatorAdapter {
    final PlaneGiftAnimation plane;

    PlaneFlyAnimatorListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        plane.planeView1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // planeEndY is read by the second-stage offset updates to hold planeView2 at this same
        // height.
        plane.planeEndY = plane.planeView1.getY();
        plane.planeView1.setVisibility(View.INVISIBLE);
    }
}
