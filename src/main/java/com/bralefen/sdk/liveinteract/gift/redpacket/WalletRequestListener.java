/*
 * Applies a fetched wallet to its fragment: it sets and shows the balance, then caches the balance
 * and income under the account's uid.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class WalletRequestListener implements ModelRequestListener {

	final SingleRedPacketFragment owner;

	WalletRequestListener(SingleRedPacketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onResponse(Object object) {
		// The response is cast to WalletBean; any other type throws here.
		WalletBean walletBean = (WalletBean) object;
		updateWallet(walletBean);
	}

	public void updateWallet(WalletBean walletBean) {
		// Replies that arrive after the fragment is detached are dropped.
		if (!owner.isAdded()) {
			return;
		}

		if (walletBean != null && walletBean.account != null) {
			owner.balance.set(walletBean.account.balance);
			owner.showBalance(owner.balance.get());
			WalletBalanceCache.setBalance(walletBean.account.uid, owner.balance.get());
			WalletBalanceCache.setIncome(walletBean.account.uid, walletBean.account.income);
		}
	}

	@Override
	public void onFailure(HttpError error, int errno, String msg) {
	}
}
