/*
 * Gives the amount field focus when run later, doing nothing if the owning fragment's activity is
 * already gone.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

class FocusRequestRunnable implements Runnable {
	final SingleRedPacketFragment owner;

	FocusRequestRunnable(SingleRedPacketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		if (owner.isActivityGone()) return;

		if (owner.amountInput != null) {
			owner.amountInput.requestFocus();
		}
	}
}
