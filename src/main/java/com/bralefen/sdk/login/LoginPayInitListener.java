/*
 * Payment-type initialization callback for a dialog login; it keeps the dialog but only logs the
 * reported pay type.
 */
package com.bralefen.sdk.login;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjpay.utils.PayTypeInitialListener;

class LoginPayInitListener implements PayTypeInitialListener {
    final LoginDialog dialog;

    LoginPayInitListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInit(int payType) {
        LogUtils.d("LoginDialog", "init:onInit:payMethod:", payType);
    }
}
