package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.view.View;

import com.bralefen.sdk.liveinteract.gift.animation.evaluator.AnimatorAdapter;

// the banner has left: hide it, put it back at the start and let the next big gift play
class BigGiftAnimEndListener extends AnimatorAdapter {
	final BigGiftAnimView view;

	BigGiftAnimEndListener(BigGiftAnimView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.INVISIBLE);
		view.setScaleX(1f);
		view.setScaleY(1f);
		view.setX(view.startX);
		view.setY(view.startY);
		view.onAnimFinished();
	}
}
