/*
 * Handles the reply to the partner activation request that LoginDialog starts. A non-null
 * AuthorBean hands control to the dialog's onLoginSuccess. A failure reports LOGIN_ERROR_SERVER to
 * the dialog's listener, shows the failure toast and dismisses the dialog.
 */
package com.bralefen.sdk.login;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.ApiError;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.user.UserManager;

class ActivePartnerListener implements ModelRequestListener {
    final LoginDialog dialog;

    ActivePartnerListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object result) {
        onAuthorLoaded((AuthorBean) result);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("LoginDialog", "startLogin:active:onFailure:msg:" + msg + "_errno:" + errno);
        // Only the invalid third-party token error also notifies the partner callback, passing the
        // stored partner id and token.
        if (errno == ApiError.ERR_THIRDPARTY_TOKEN_NOT_VALID) {
            PartnerLoginCallback callback = SDKCore.getInstance().mPartnerLoginCallback;
            if (callback != null) {
                callback.onPartnerLoginFail(UserManager.getInstance().getPartnerInfo().thirdPartyID, UserManager.getInstance().getPartnerInfo().thirdPartyToken);
            }
        }
        dialog.listener.onLoginResult(LoginListener.LOGIN_ERROR_SERVER);
        dialog.showLoginFailed(LoginListener.LOGIN_ERROR_SERVER);
        dialog.dismissLoginDialog();
    }

    public void onAuthorLoaded(AuthorBean result) {
        // A null result returns without reporting anything to the listener and without dismissing
        // the dialog.
        if (result == null) {
            return;
        }
        dialog.onLoginSuccess();
    }
}
