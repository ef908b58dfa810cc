package com.bralefen.sdk.liveinteract.gift.view;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

// the wallet answer: the panel's balance, cached for the next opening; an answer asked for before a gift went out
// is older than the balance the send left, and is dropped
class WalletCallback implements ModelRequestListener<WalletBean> {
    final GiftView giftView;
    final long asked;

    WalletCallback(GiftView giftView) {
        this.giftView = giftView;
        this.asked = giftView.balance.get();
    }

    @Override
    public void onResponse(WalletBean walletBean) {
        if (walletBean == null || walletBean.account == null || giftView.isUnavailable() || giftView.balance.get() != asked) {
            return;
        }
        giftView.balance.set(walletBean.account.balance);
        WalletBalanceCache.setBalance(walletBean.account.uid, walletBean.account.balance);
        WalletBalanceCache.setIncome(walletBean.account.uid, walletBean.account.income);
        if (giftView.balanceText != null) {
            giftView.balanceText.setText(String.valueOf(walletBean.account.balance));
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
    }
}
