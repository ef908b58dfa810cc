package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class PlaneScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FlowerEffect effect;

    PlaneScaleUpdateListener(FlowerEffect animation) {
        this.effect = animation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        effect.petalImage.setScaleX(value);
        effect.petalImage.setScaleY(value);

    }
}
