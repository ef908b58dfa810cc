/*
 * Passes a LoginListener result on to a LoginHelper.LoginCallback, but only for a successful code.
 */
package com.bralefen.sdk.liveplay.login;

import com.bralefen.sdk.login.LoginListener;

final class LoginResultListener implements LoginListener {

    final LoginHelper.LoginCallback callback;

    LoginResultListener(LoginHelper.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginResult(int code) {
        // A null callback is allowed and makes success a no-op.
        if (code == LoginListener.LOGIN_SUCCESS && callback != null) {
            callback.onLoginSuccess();
        }
    }


}
