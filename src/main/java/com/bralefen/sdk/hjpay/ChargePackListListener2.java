/*
 * Receives the charge-pack list reply for PaymentChargePresenter and passes it to the presenter's
 * callback as either loaded or failed.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;

class ChargePackListListener2 implements ModelRequestListener<ChargePackBean> {
    final PaymentChargePresenter chargeManager;

    ChargePackListListener2(PaymentChargePresenter chargeManager) {
        this.chargeManager = chargeManager;
    }

    @Override
    public void onResponse(ChargePackBean response) {
        LogUtils.d("PaymentHelper", "getChargePackList:onResponse:packBean:", response);
        // A null body or any nonzero errno counts as failure, so the callback gets
        // onChargePackFailed with no error code.
        if (response != null && response.errno == 0) {
            if (chargeManager.callback != null) {
                chargeManager.callback.onChargePackLoaded(response);
            }
        } else {
            if (chargeManager.callback != null)
                chargeManager.callback.onChargePackFailed();
        }
    }

    @Override
    public void onFailure(com.bralefen.sdk.hjbase.network.HttpError error, int errno, String msg) {
        LogUtils.d("PaymentHelper", "getChargePackList:onFailure:errno:", errno, ", msg:", msg);
        // Transport failures end the same way; errno and msg only reach the log.
        if (chargeManager.callback != null) chargeManager.callback.onChargePackFailed();
    }
}
