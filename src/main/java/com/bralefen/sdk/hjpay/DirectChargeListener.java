/*
 * Finishes a direct partner charge for PaymentHelper: replies go to
 * PaymentHelper.handleChargeResult with the stored source, and failures go to the helper's
 * callback.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class DirectChargeListener implements ModelRequestListener<BaseBean> {
    /**
     * Source and amount are fixed for each request, so each reply is handled with the values of
     * the charge that sent it.
     */
    final int source;
    final double amount;
    final PaymentHelper paymentHelper;

    DirectChargeListener(PaymentHelper paymentHelper, int source, double amount) {
        this.paymentHelper = paymentHelper;
        this.source = source;
        this.amount = amount;
    }

    @Override
    public void onResponse(BaseBean response) {
        LogUtils.d("PaymentHelper", "doPartnerCharge:onResponse:response:", response, "response.data:", response.data);
        PaymentHelper.handleChargeResult(response, source, paymentHelper.callback);
    }

    @Override
    public void onFailure(com.bralefen.sdk.hjbase.network.HttpError error, int errno, String msg) {
        LogUtils.d("PaymentHelper", "payMiCharge:onFailure,error:", errno, ", msg:", msg);
        // Errno 2202 also calls notifyPartnerPayment with the captured amount, and onError is
        // still reported afterwards.
        if (errno == 2202) {
            paymentHelper.notifyPartnerPayment(amount);
        }
        if (paymentHelper.callback != null) paymentHelper.callback.onError(errno, msg);
    }
}
