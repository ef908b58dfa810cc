/*
 * Receives a wallet model from a network request, stores its balance and income in
 * WalletBalanceCache under the account uid, and asks the SecretLiveView to refresh its balance
 * text. Failures are ignored and the cache is left unchanged.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class WalletResponseListener implements ModelRequestListener {
    final SecretLiveView liveView;

    WalletResponseListener(SecretLiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public void onResponse(Object response) {
        updateWallet((WalletBean) response);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
    }

    public void updateWallet(WalletBean wallet) {

        if (liveView.isDetached()) {
            return;
        }
        // A null wallet or account leaves both the cache and the shown balance untouched.
        if (wallet != null && wallet.account != null) {
            WalletBalanceCache.setBalance(wallet.account.uid, wallet.account.balance);
            WalletBalanceCache.setIncome(wallet.account.uid, wallet.account.income);
            liveView.refreshBalanceText();
        }
    }
}
