package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.ValueAnimator;

// the banner holds still: tells the room's pause listener once that a big gift is on show
class BigGiftPauseListener implements ValueAnimator.AnimatorUpdateListener {
	final BigGiftAnimView view;
	private boolean notified;

	BigGiftPauseListener(BigGiftAnimView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (!notified && view.pauseListener != null) {
			notified = true;
			view.pauseListener.onBigGiftPause();
		}
	}
}
