/*
 * Receives the result of the charge-pack request sent by PayHelper.initPayType and turns it into a
 * pay method. Both outcomes clear PayHelper.initializing so another request may start. Only a
 * response sets PayHelper.payMethod and notifies the wrapped listener. A failure shows a toast at
 * most, and only when needErrorTip is set.
 */
package com.bralefen.sdk.hjpay.utils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjpay.bean.ChargePackBean;

final class PayTypeRequestListener implements ModelRequestListener<ChargePackBean> {

    final PayTypeInitialListener listener;
    final boolean needErrorTip;

    PayTypeRequestListener(PayTypeInitialListener listener, boolean needErrorTip) {
        this.listener = listener;
        this.needErrorTip = needErrorTip;
    }

    @Override
    public void onResponse(ChargePackBean response) {
        onChargePackResponse((ChargePackBean) response);
    }

    public void onChargePackResponse(ChargePackBean response) {
        LogUtils.d("PayHelper", "initPayType:partner:onResponse:response:", response);
        PayHelper.initializing = false;

        // A non-null response with a non-empty pack_list selects PAY_METHOD_PARTNER. A null
        // response or an empty list selects PAY_METHOD_BRALEFEN.
        if (null != response && !Utils.isListEmpty(response.pack_list)) {
            //合作方
            PayHelper.payMethod = PayHelper.PAY_METHOD_PARTNER;
        } else {
            PayHelper.payMethod = PayHelper.PAY_METHOD_BRALEFEN;
        }
        if (null != listener) {
            listener.onInit(PayHelper.payMethod);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("PayHelper", "initPayType:partner:onFailure:errno:", errno, "msg:", msg);
        // payMethod keeps its old value and the wrapped listener is not called, so a caller
        // waiting on onInit gets no callback.
        PayHelper.initializing = false;

        //需要时提示请求失败
        if (needErrorTip) {
            ToastUtils.showShort(AppConfig.getAppContext(), R.string.hj_ui_payment_request_goods_info_failed);
        }
    }
}
