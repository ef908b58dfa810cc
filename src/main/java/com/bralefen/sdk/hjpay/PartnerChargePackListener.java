/*
 * Finishes a partner charge for a pack on behalf of PaymentHelper: replies go to
 * PaymentHelper.handleChargeResult, and failures go to the helper's callback.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;

class PartnerChargePackListener implements ModelRequestListener<BaseBean> {
    final int source;
    final ChargePackItem chargePackItem;
    final PaymentHelper paymentHelper;

    PartnerChargePackListener(PaymentHelper paymentHelper, int source, ChargePackItem chargePackItem) {
        this.paymentHelper = paymentHelper;
        this.source = source;
        this.chargePackItem = chargePackItem;
    }

    @Override
    public void onResponse(BaseBean response) {
        LogUtils.d("PaymentHelper", "doPartnerChargePack:onResponse:response:", response, "response.data:", response.data);
        PaymentHelper.handleChargeResult(response, source, paymentHelper.callback);
    }

    @Override
    public void onFailure(com.bralefen.sdk.hjbase.network.HttpError error, int errno, String msg) {
        LogUtils.d("PaymentHelper", "doPartnerChargePack:onFailure:errno:", errno, "msg:", msg);
        // As in DirectChargeListener, errno 2202 calls notifyPartnerPayment, but here the amount
        // comes from the pack's rmb string.
        if (errno == 2202) {
            // Stays 0 when rmb cannot be parsed. For example, "6.00" gives 6.0, but a null or
            // non-numeric rmb gives 0, and notifyPartnerPayment still runs with that value.
            double rmb = 0;
            try {
                rmb = Double.parseDouble(chargePackItem.rmb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            paymentHelper.notifyPartnerPayment(rmb);
        }
        if (paymentHelper.callback != null) paymentHelper.callback.onError(errno, msg);
    }
}
