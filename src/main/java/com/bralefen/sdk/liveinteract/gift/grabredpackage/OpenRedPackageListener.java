/*
 * Callback that receives the wallet balance and income after the wallet is refreshed following a
 * successful grab.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

public interface OpenRedPackageListener {
	
	void onOpenRedPackage(long balance, long income);
	
}
