/*
 * Turns a login result code into a LoginCallback call, invoking onLoginSuccess only for
 * LOGIN_SUCCESS with a non-null callback; other codes are dropped.
 */
package com.bralefen.sdk.live.login;

import com.bralefen.sdk.login.LoginListener;

final class LoginResultListener implements LoginListener {

    final LiveLogin.LoginCallback callback;

    LoginResultListener(LiveLogin.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginResult(int resultCode) {
        // 0 表示登录成功
        if (resultCode == LoginListener.LOGIN_SUCCESS && callback != null) {
            callback.onLoginSuccess();
        }
    }
}
