/*
 * Shows carInView when its animator starts and makes it INVISIBLE again when it ends.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class CarVisibilityListener extends AnimatorAdapter {
	final CarAnimation carEffect;
	CarVisibilityListener(CarAnimation carAnimation) {
		carEffect = carAnimation;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		carEffect.carInView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		carEffect.carInView.setVisibility(View.INVISIBLE);
	}
}
