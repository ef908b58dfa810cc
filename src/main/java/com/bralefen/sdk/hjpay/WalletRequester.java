/*
 * Fetches the current user's wallet with the user token in the URL parameters. The caller's
 * listener is wrapped in WalletResponseListener, so the balance cache is refreshed before the
 * caller hears the result.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

import java.util.HashMap;
import java.util.Map;

public class WalletRequester {

    public static void requestWallet(ModelRequestListener<WalletBean> listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("token", UserUtils.getUserToken());
        // The caller's listener may be null; the wrapper then only updates the cache.
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.getWallet, parameters);
        WalletResponseListener walletListener = new WalletResponseListener(listener);
        ModelRequest<WalletBean> request = new ModelRequest<>(0, url,
                walletListener);
        HttpClient.addRequest(request);
    }

}
