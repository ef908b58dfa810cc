/*
 * Adapts the SDK's LoginListener to LoginHelper.LoginCallback: only a result code equal to
 * LOGIN_SUCCESS reaches the callback, all other codes are dropped, and a null callback is
 * tolerated.
 */
package com.bralefen.sdk.user.login;

import com.bralefen.sdk.login.LoginListener;

final class LoginResultListener implements LoginListener {

    final com.bralefen.sdk.user.login.LoginHelper.LoginCallback callback;

    LoginResultListener(com.bralefen.sdk.user.login.LoginHelper.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginResult(int resultCode) {
        if (resultCode == LoginListener.LOGIN_SUCCESS) {
            if (callback != null) {
                callback.onLoginSuccess();
            }
        }
    }
}
