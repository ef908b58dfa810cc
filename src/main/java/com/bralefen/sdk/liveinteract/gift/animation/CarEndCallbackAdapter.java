/*
 * Animator listener that, when a CarAnimation animator ends, calls onAnimFinished on that effect's
 * callback; a null callback is skipped.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class CarEndCallbackAdapter extends AnimatorAdapter {
	final CarAnimation carEffect;
	CarEndCallbackAdapter(CarAnimation carAnimation) {
		carEffect = carAnimation;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		if (carEffect.callback != null) {
			carEffect.callback.onAnimFinished();
		}
	}
}
