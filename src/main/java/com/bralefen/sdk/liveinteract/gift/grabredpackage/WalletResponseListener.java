/*
 * Receives the wallet model fetched after a successful grab. It stores the account's balance and
 * income in WalletBalanceCache, keyed by uid, then passes the same two values to the manager's
 * OpenRedPackageListener when one is set.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class WalletResponseListener implements ModelRequestListener<WalletBean> {
	
	final GrabPackageManager manager;
	
	WalletResponseListener(GrabPackageManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onResponse(WalletBean data) {
		handleWallet(data);
	}
	
	public void handleWallet(WalletBean bean) {
		// A null bean or a null account skips both the cache update and the callback.
		if(null != bean && bean.account != null) {
			WalletBalanceCache.setBalance(bean.account.uid, bean.account.balance);
			WalletBalanceCache.setIncome(bean.account.uid, bean.account.income);
			if(null != manager.listener) {
			  manager.listener.onOpenRedPackage(bean.account.balance, bean.account.income);	
			}
		}
	}

	/**
	 * Failures are ignored: the cache is not changed and no callback runs.
	 */
	@Override
	public void onFailure(HttpError error, int statusCode, String reason) {
	}
	
}
