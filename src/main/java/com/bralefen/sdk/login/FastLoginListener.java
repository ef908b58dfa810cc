/*
 * Handles the reply to LoginDialog's fast-login request. A non-null AuthorBean calls the dialog's
 * onLoginSuccess. A failure reports LOGIN_ERROR_SERVER, shows the failure toast and dismisses the
 * dialog.
 */
package com.bralefen.sdk.login;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

class FastLoginListener implements ModelRequestListener {
    final LoginDialog dialog;

    FastLoginListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object result) {
        onAuthorLoaded((AuthorBean) result);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("LoginDialog", "fastLogin:onFailure:msg:" + msg + "_errno:" + errno);
        dialog.listener.onLoginResult(LoginListener.LOGIN_ERROR_SERVER);
        dialog.showLoginFailed(LoginListener.LOGIN_ERROR_SERVER);
        dialog.dismissLoginDialog();
    }

    public void onAuthorLoaded(AuthorBean result) {
        // A null result returns without notifying the listener and without closing the dialog.
        if (result == null) {
            return;
        }
        dialog.onLoginSuccess();
    }
}
