/*
 * Applies a three-float animated value to carInView. Element 0 is a uniform scale for both axes,
 * and elements 1 and 2 are its x and y.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class CarScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CarAnimation carEffect;
	CarScaleUpdateListener(CarAnimation carAnimation) {
		carEffect = carAnimation;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		float[] values = (float[]) animator.getAnimatedValue();
		float scale = values[0];
		carEffect.carInView.setScaleX(scale);
		carEffect.carInView.setScaleY(scale);
		carEffect.carInView.setX(values[1]);
		carEffect.carInView.setY(values[2]);
	}
}
