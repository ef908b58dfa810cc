/*
 * Base for partner payment presenters. It holds the PartnerPaymentListener that its request
 * listeners report to, and a loading flag that makes getWallet return early while a wallet request
 * is outstanding. WalletRequestListener clears the flag when the request finishes.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;
import com.bralefen.sdk.hjpay.bean.PartnerChargeDataBean;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class PartnerPaymentBase {
    public interface PartnerPaymentListener {
        void onError(int code, String msg);

        void onChargePackLoaded(ChargePackBean packBean);

        void onChargeDataLoaded(PartnerChargeDataBean chargeData, int source);

        void onBalanceLoaded(long balance);

        void onWalletFailed();

        void onChargePackFailed();
    }

    /**
     * Listeners check this for null before each call, so a null callback silently drops results.
     */
    protected PartnerPaymentListener callback;

    protected AtomicBoolean loading = new AtomicBoolean(false);

    public PartnerPaymentBase(PartnerPaymentListener callback) {
        this.callback = callback;
    }

    public void getWallet() {
        // The flag is cleared in both WalletRequestListener.onResponse and onFailure; if neither
        // runs, later calls stay ignored.
        if (loading.get()) return;
        loading.set(true);
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getUserToken());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.getWallet, params);
        // the full url carries the user token, so only the method url is logged
        LogUtils.d("PaymentHelper", "getWallet:url:", HttpConstant.WALLET.getWallet);
        ModelRequest<WalletBean> walletRequest = new ModelRequest<WalletBean>(0,
                url, new WalletRequestListener(this));
        HttpClient.addRequest(walletRequest);
    }

    protected long getPartnerId() {
        long partnerId = 0;
        // Any parse failure, including a null or non-numeric id, gives 0; "42" gives 42.
        try {
            partnerId = Long.parseLong(UserUtils.getThirdPartyId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return partnerId;
    }


    public static String generateRequestId() {
        // The id is the current time in milliseconds plus a random int, which may be negative,
        // converted to a decimal string; for example, 1000 plus -5 gives "995".
        Random random = new Random();
        return String.valueOf(System.currentTimeMillis() + random.nextInt());
    }

}
