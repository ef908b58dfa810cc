/*
 * Receives the wallet reply requested by the group fragment, copies the balance into the
 * fragment's shared counter, redraws it, and stores balance and income in the per-user cache;
 * failures are ignored, which leaves the value already shown.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class BalanceRequestListener implements ModelRequestListener {
    final GroupRedPacketFrament fragment;

    BalanceRequestListener(GroupRedPacketFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object obj) {
        updateBalance((WalletBean) obj);
    }

    public void updateBalance(WalletBean bean) {
        // Skips all work once the fragment is detached, since showBalance reads the fragment's
        // resources.
        if (!fragment.isAdded()) {
            return;
        }
        if (bean != null && bean.account != null) {
            fragment.balance.set(bean.account.balance);
            fragment.showBalance(fragment.balance.get());
            WalletBalanceCache.setBalance(bean.account.uid, fragment.balance.get());
            WalletBalanceCache.setIncome(bean.account.uid, bean.account.income);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
    }
}
