/*
 * Hides the car effect's title view when its animator ends. INVISIBLE keeps its layout space, and
 * a null title view is ignored.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

class CarHideOnEndListener extends AnimatorAdapter {
	final CarAnimation carEffect;
	CarHideOnEndListener(CarAnimation carAnimation) {
		carEffect = carAnimation;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (carEffect.titleView != null) {
			carEffect.titleView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}
}
