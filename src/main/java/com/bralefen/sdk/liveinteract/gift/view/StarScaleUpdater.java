/*
 * Scales the star view evenly on both axes to each float that the star keyframe animators produce,
 * which range from 0.4 to 1.24.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

class StarScaleUpdater implements ValueAnimator.AnimatorUpdateListener {

    final TuhaoEnterView owner;

    StarScaleUpdater(TuhaoEnterView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        owner.starView.setScaleX(scale);
        owner.starView.setScaleY(scale);
    }
}
