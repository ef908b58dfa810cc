/*
 * Slides the second plane in from the right during the slide-in: X is baseWidth minus the animated
 * distance, and Y is pinned to the first plane's final height.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class PlaneOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PlaneGiftAnimation plane;

    PlaneOffsetUpdateListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        plane.planeView2.setY(plane.planeEndY);
        plane.planeView2.setX(plane.baseWidth - value);
    }
}
