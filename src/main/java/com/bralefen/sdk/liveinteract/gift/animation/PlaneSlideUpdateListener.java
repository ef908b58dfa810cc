/*
 * Pushes the second plane left during the slide-out by subtracting the current animated value from
 * its X on every frame.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class PlaneSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PlaneGiftAnimation plane;

    PlaneSlideUpdateListener(PlaneGiftAnimation animation, ValueAnimator slideAnimator) {
        this.plane = animation;
        this.slideAnimator = slideAnimator;
    }

    final ValueAnimator slideAnimator;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) slideAnimator.getAnimatedValue();
        // The whole value, not the change since the last frame, is subtracted, so the per-frame
        // shift grows as the value rises.
        float x = plane.planeView2.getX() - value;
        plane.planeView2.setX(x);
    }
}
