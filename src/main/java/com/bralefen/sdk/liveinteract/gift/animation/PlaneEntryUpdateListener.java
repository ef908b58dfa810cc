/*
 * Moves the title horizontally during the plane's entry slide, setting X to the animated value and
 * re-pinning Y to titleMarginTop each frame.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class PlaneEntryUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PlaneGiftAnimation plane;

    PlaneEntryUpdateListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Ignored with no title view.
        if (plane.titleView != null) {
            plane.titleView.setX(value);
            plane.titleView.setY(plane.titleMarginTop);
        }
    }
}
