package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

// moves and scales the big-gift banner on its way in: each value is {x, y, scale}
class BigGiftAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final BigGiftAnimView view;

	BigGiftAnimUpdateListener(BigGiftAnimView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float[] values = (float[]) animation.getAnimatedValue();
		view.setX(values[0]);
		view.setY(values[1]);
		view.setScaleX(values[2]);
		view.setScaleY(values[2]);
	}
}
