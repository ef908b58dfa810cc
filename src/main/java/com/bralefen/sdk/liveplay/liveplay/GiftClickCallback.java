/*
 * After a login triggered by the gift button succeeds, opens gift presenting, but only while the
 * fragment is still attached.
 */
package com.bralefen.sdk.liveplay.liveplay;

import com.bralefen.sdk.liveplay.login.LoginHelper;

class GiftClickCallback implements LoginHelper.LoginCallback {

	GiftClickCallback(LivePlayInteractFragment f){
		fragment = f;
	}
	final LivePlayInteractFragment fragment;
	@Override
	public void onLoginSuccess() {
		if(!fragment.isAdded()){
			return;
		}
		fragment.onClickPresentGift();
	}
}
