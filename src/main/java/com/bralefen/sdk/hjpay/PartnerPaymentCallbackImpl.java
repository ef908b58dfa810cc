/*
 * Receives the partner app's answer to a payment started by PaymentHelper.notifyPartnerPayment. A
 * success reaches the helper's paymentCallback only when the returned key matches the key the
 * helper stored. A failure just shows a short toast.
 */
package com.bralefen.sdk.hjpay;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

class PartnerPaymentCallbackImpl implements PartnerResultCallback {

    final PaymentHelper helper;

    PartnerPaymentCallbackImpl(PaymentHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(Object result) {
        onPaymentKeyReturned((String) result);
    }

    public void onPaymentKeyReturned(String key) {
        LogUtils.d("PaymentHelper", "onBalanceNotEnough---onSuccess:key:", key);
        // 只有回传的 key 与本次支付的 key 一致才算成功
        if (!TextUtils.isEmpty(helper.paymentKey) && !TextUtils.isEmpty(key) && helper.paymentKey.equals(key)) {
            if (helper.paymentCallback == null) {
                return;
            }
            helper.paymentCallback.onPartnerPaymentSucceeded();
        }
    }

    @Override
    public void onFailure(int code, String key) {
        LogUtils.d("PaymentHelper", "onBalanceNotEnough---onFailure:obj:", code, "key:", key);
        ToastUtils.showShort(AppConfig.getAppContext(), "\u5145\u503c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
    }
}
