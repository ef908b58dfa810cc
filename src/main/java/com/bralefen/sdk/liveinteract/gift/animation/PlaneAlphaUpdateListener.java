package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class PlaneAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    PlaneAlphaUpdateListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (effect.titleView != null) {
            effect.titleView.setAlpha(value);
        }
    }
}
