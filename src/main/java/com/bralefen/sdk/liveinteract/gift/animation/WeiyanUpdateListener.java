/*
 * Applies each weiyan frame from four entries: opacity, a uniform scale around the center pivot,
 * then x and y, so the image fades, grows and drifts in one step.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class WeiyanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final XiongcheGiftAnimation owner;

    WeiyanUpdateListener(XiongcheGiftAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float[] values = (float[]) animator.getAnimatedValue();
        owner.weiyanImage.setAlpha(values[0]);
        owner.weiyanImage.setScaleX(values[1]);
        owner.weiyanImage.setScaleY(values[1]);
        owner.weiyanImage.setX(values[2]);
        owner.weiyanImage.setY(values[3]);
    }
}
