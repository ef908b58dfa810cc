/*
 * Receives the charge-pack list reply for a PaymentHelper and reports it through the helper's
 * callback. A non-null bean with errno 0 goes to onChargePackLoaded. Everything else, including
 * transport failures, goes to onChargePackFailed.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;

class ChargePackListListener implements ModelRequestListener<ChargePackBean> {

    final PaymentHelper helper;

    ChargePackListListener(PaymentHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(ChargePackBean packBean) {
        onPackListResponse(packBean);
    }

    public void onPackListResponse(ChargePackBean packBean) {
        LogUtils.d("PaymentHelper", "getChargePackList:onResponse:packBean:", packBean);
        // A null bean or any non-zero errno falls through to the failure path. Both paths quietly
        // drop the result when no callback is set.
        if (packBean != null && packBean.errno == 0) {
            if (helper.callback == null) {
                return;
            }
            helper.callback.onChargePackLoaded(packBean);
            return;
        }
        if (helper.callback == null) {
            return;
        }
        helper.callback.onChargePackFailed();
    }

    @Override
    public void onFailure(HttpError error, int code, String msg) {
        LogUtils.d("PaymentHelper", "getChargePackList:onFailure:errno:", code, ", msg:", msg);
        if (helper.callback == null) {
            return;
        }
        helper.callback.onChargePackFailed();
    }
}
