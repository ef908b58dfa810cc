/*
 * Makes the car title view visible when its animator starts; the end callback stays empty, and a
 * null title view is skipped.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class CarShowOnStartListener extends AnimatorAdapter {
	final CarAnimation carEffect;
	CarShowOnStartListener(CarAnimation carAnimation) {
		carEffect = carAnimation;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (carEffect.titleView != null) {
			carEffect.titleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}
}
