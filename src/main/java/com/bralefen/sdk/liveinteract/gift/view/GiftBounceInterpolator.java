package com.bralefen.sdk.liveinteract.gift.view;

import android.view.animation.Interpolator;

/**
 * the combo number's bounce: a damped spring, y(t) = 1 - cos(frequency * 2PI * t) * e^(-t / damping) * amplitude,
 * settling on 1.
 */
class GiftBounceInterpolator implements Interpolator {
    private final float amplitude;
    private final float frequency;
    private final float damping;

    GiftBounceInterpolator(float amplitude, float frequency, float damping) {
        this.amplitude = amplitude;
        this.frequency = frequency;
        this.damping = damping;
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (1 - Math.cos(frequency * 2 * Math.PI * t) * Math.exp(-t / damping) * amplitude);
    }
}
