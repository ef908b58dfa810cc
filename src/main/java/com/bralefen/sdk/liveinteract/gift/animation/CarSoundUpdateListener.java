/*
 * Changes the image in the car's shakeView from the animated int, but only on even values, so odd
 * ticks keep the current frame. Values 8 and up show car_8, 6–7 show car_7, 4–5 car_5, 2–3 car_3,
 * and anything below 2 shows car_1. For example, 6 shows car_7 and 7 changes nothing.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.ValueAnimator;

class CarSoundUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CarAnimation carEffect;
	CarSoundUpdateListener(CarAnimation carAnimation) {
		carEffect = carAnimation;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int i = (Integer) animation.getAnimatedValue();
		if (i % 2 == 0) {
			if (i >= 8) {
				AnimImageLoader.getInstance().displayImage(carEffect.shakeView, "live_interact_car_8");
			} else if (i >= 6) {
				AnimImageLoader.getInstance().displayImage(carEffect.shakeView, "live_interact_car_7");
			} else if (i >= 4) {
				AnimImageLoader.getInstance().displayImage(carEffect.shakeView, "live_interact_car_5");
			} else if (i >= 2) {
				AnimImageLoader.getInstance().displayImage(carEffect.shakeView, "live_interact_car_3");
			} else {
				AnimImageLoader.getInstance().displayImage(carEffect.shakeView, "live_interact_car_1");
			}
		}
	}
}
