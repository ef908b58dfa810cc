/*
 * Receives the wallet reply started by PartnerPaymentBase.getWallet. It caches the account figures
 * in WalletBalanceCache under the account uid, reports the balance to the callback, and clears the
 * base's loading flag on both success and failure.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class WalletRequestListener implements ModelRequestListener<WalletBean> {
    final PartnerPaymentBase manager;

    WalletRequestListener(PartnerPaymentBase manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(WalletBean walletBean) {
        // Cleared before anything else, so a new getWallet call can proceed even when the body is
        // empty.
        manager.loading.set(false);
        LogUtils.d("PaymentHelper", "in payment page, GetWallet-sucess,wallet:", walletBean);
        // A null wallet or account leaves the cache unchanged and fires no callback at all,
        // neither onBalanceLoaded nor onWalletFailed.
        if (walletBean != null && walletBean.account != null) {
            // 保存到本地缓存
            long balance = walletBean.account.balance;
            WalletBalanceCache.setBalance(walletBean.account.uid, balance);
            WalletBalanceCache.setIncome(walletBean.account.uid, walletBean.account.income);
            WalletBalanceCache.setBalanceP(walletBean.account.uid, walletBean.account.balance_p);
            if (manager.callback != null) manager.callback.onBalanceLoaded(balance);
        }
    }

    @Override
    public void onFailure(com.bralefen.sdk.hjbase.network.HttpError error, int errno, String msg) {
        LogUtils.d("PaymentHelper", "in payment page, GetWallet,failed:", msg, ", errno:", errno);
        if (manager.callback != null) manager.callback.onWalletFailed();
        // Here the flag is cleared only after the callback, so a getWallet call made from inside
        // onWalletFailed returns early.
        manager.loading.set(false);
    }
}
