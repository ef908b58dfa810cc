/*
 * Applies the plane's flight curve: each frame's three-float value gives the first plane's uniform
 * scale and its X and Y offsets from the captured start position.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class PlaneTransformUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PlaneGiftAnimation plane;

    PlaneTransformUpdateListener(PlaneGiftAnimation animation) {
        this.plane = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float[] value = (float[]) animation.getAnimatedValue();
        // Offsets are relative, so startX and startY must be set before this runs, as play does.
        float x = plane.startX + value[1];
        float y = plane.startY + value[2];
        plane.planeView1.setScaleX(value[0]);
        plane.planeView1.setScaleY(value[0]);
        plane.planeView1.setX(x);
        plane.planeView1.setY(y);
    }
}
