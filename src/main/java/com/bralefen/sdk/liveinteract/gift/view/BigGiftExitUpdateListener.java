package com.bralefen.sdk.liveinteract.gift.view;

// moves and scales the big-gift banner on its way out: each value is {x, y, scale}
class BigGiftExitUpdateListener extends BigGiftAnimUpdateListener {
	BigGiftExitUpdateListener(BigGiftAnimView view) {
		super(view);
	}
}
