/*
 * Prepares the title for its slide-in: when the entry animator starts, the title is placed at
 * titleX and titleMarginTop and made visible before the first update moves it.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class PlaneEntryAnimatorListener extends AnimatorAdapter {
    final PlaneGiftAnimation plane;

    PlaneEntryAnimatorListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // A null title view skips the setup.
        if (plane.titleView != null) {
            plane.titleView.setX(plane.titleX);
            plane.titleView.setY(plane.titleMarginTop);
            plane.titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }
}
