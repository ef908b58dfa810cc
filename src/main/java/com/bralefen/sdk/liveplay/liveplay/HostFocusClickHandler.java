/*
 * Forwards a tap on the host card's head image to the fragment's host-view click handler.
 */
package com.bralefen.sdk.liveplay.liveplay;

import com.bralefen.sdk.liveinteract.chat.OnHostFocusClickListener;

class HostFocusClickHandler implements OnHostFocusClickListener {
	HostFocusClickHandler(LivePlayInteractFragment f){
		fragment = f;
	}
	final LivePlayInteractFragment fragment;
	@Override
	public void onHostHeadClick() {
		fragment.onClickHostView();
	}
}
