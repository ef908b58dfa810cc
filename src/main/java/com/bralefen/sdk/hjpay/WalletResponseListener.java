/*
 * Wraps a wallet listener. On success it stores the returned account's balance, income and
 * balance_p in WalletBalanceCache under the account's uid, then forwards the bean. Failures are
 * forwarded untouched.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

final class WalletResponseListener implements ModelRequestListener<WalletBean> {

    final ModelRequestListener<WalletBean> listener;

    WalletResponseListener(ModelRequestListener<WalletBean> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(WalletBean walletBean) {
        onWalletResponse(walletBean);
    }

    public void onWalletResponse(WalletBean walletBean) {
        // A null bean or account skips the cache update, but the bean is still passed on either
        // way.
        if (walletBean != null && walletBean.account != null) {
            WalletBalanceCache.setBalance(walletBean.account.uid, walletBean.account.balance);
            WalletBalanceCache.setIncome(walletBean.account.uid, walletBean.account.income);
            WalletBalanceCache.setBalanceP(walletBean.account.uid, walletBean.account.balance_p);
        }
        // A null inner listener is allowed; the cache is still updated.
        if (listener != null) {
            listener.onResponse(walletBean);
        }
    }

    @Override
    public void onFailure(HttpError error, int code, String msg) {
        if (listener != null) {
            listener.onFailure(error, code, msg);
        }
    }
}
