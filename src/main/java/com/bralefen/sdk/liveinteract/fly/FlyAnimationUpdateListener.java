/*
 * Moves a FlyItemView along x on every animator frame and, the first time its right edge (x +
 * width) falls left of passX, marks it as passed and tells its fly listener once per run. For
 * example, with passX 540 and a width of 300, the listener fires on the first frame where x < 240.
 * FlyItemView.show and hide reset the flag, so a reused view can fire again.
 */
package com.bralefen.sdk.liveinteract.fly;

import android.animation.ValueAnimator;

import com.bralefen.sdk.base.utils.LogUtils;

class FlyAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final FlyItemView itemView;
    final int passX;

    FlyAnimationUpdateListener(FlyItemView view, int pass) {
        itemView = view;
        passX = pass;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        itemView.setX(value);
        if (value + itemView.getWidth() < passX && !itemView.animPassed) {
            LogUtils.d("FlyItem", "animation passed");
            itemView.animPassed = true;
            if (itemView.flyListener != null) {
                itemView.flyListener.onItemPassed(itemView);
            }
        }
    }
}
