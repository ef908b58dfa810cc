/*
 * Handles the reply to payH5ChargePack. It mirrors H5ChargeListener and differs only in its log
 * tag, so both requests reach the view through the same onH5ChargeResult method.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.bean.H5ChargeResult;

class H5ChargePackListener implements ModelRequestListener<H5ChargeResult> {
    final PaymentChargePresenter chargeManager;
    final int source;

    H5ChargePackListener(PaymentChargePresenter chargeManager, int source) {
        this.chargeManager = chargeManager;
        this.source = source;
    }

    @Override
    public void onResponse(H5ChargeResult response) {
        LogUtils.d("PaymentHelper", "h5ChargePack:onResponse:chargeResult:", response);
        // Success needs a non-null result with errno 0. The source passed to the view is the one
        // fixed at construction.
        if (response != null && response.errno == 0) {
            if (chargeManager.callback != null)
                ((PaymentChargePresenter.PaymentChargeView)chargeManager.callback).onH5ChargeResult(response, source);
        } else {
            // For example, a null reply gives onError(-1, "") and a reply with errno 5 gives
            // onError(5, "").
            if (chargeManager.callback != null)
                chargeManager.callback.onError(response != null ? response.errno : -1, "");
        }
    }

    @Override
    public void onFailure(com.bralefen.sdk.hjbase.network.HttpError error, int errno, String msg) {
        LogUtils.d("PaymentHelper", "h5ChargePack:onFailure:errno:", errno, ", msg:", msg);
        if (chargeManager.callback != null) chargeManager.callback.onError(errno, msg);
    }
}
