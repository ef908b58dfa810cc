/*
 * Per-frame listener that uses the animated float as the title view's x and pins its y to
 * titleMarginTop; it is skipped when there is no title view.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class CarTrailUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CarAnimation carEffect;
	CarTrailUpdateListener(CarAnimation carAnimation) {
		carEffect = carAnimation;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		float x = (Float) animator.getAnimatedValue();
		if (carEffect.titleView != null) {
			carEffect.titleView.setX(x);
			carEffect.titleView.setY(carEffect.titleMarginTop);
		}
	}
}
