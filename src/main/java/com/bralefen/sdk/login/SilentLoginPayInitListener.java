/*
 * Payment-type initialization callback used after a silent login; it holds the SilentLoginListener
 * that started it but only logs the reported pay type.
 */
package com.bralefen.sdk.login;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjpay.utils.PayTypeInitialListener;

class SilentLoginPayInitListener implements PayTypeInitialListener {
    final SilentLoginListener loginListener;

    SilentLoginPayInitListener(SilentLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onInit(int payType) {
        LogUtils.d("LoginDialog", "init:onInit:payMethod:", payType);
    }
}
