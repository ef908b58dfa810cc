/*
 * Links pay-type initialization back to navigation. Once PayHelper reports a pay method, it opens
 * the matching payment screen with the context captured at creation.
 */
package com.bralefen.sdk.hjpay.utils;

import android.content.Context;

import com.bralefen.sdk.base.utils.LogUtils;

final class GotoPaymentListener implements PayTypeInitialListener {

    final Context context;

    GotoPaymentListener(Context context) {
        this.context = context;
    }

    @Override
    public void onInit(int payMethod) {
        LogUtils.d("PayHelper", "gotoPaymentActivity:onInit:payMethod:", payMethod);
        PayHelper.dispatchPayment(context, payMethod);
    }
}
