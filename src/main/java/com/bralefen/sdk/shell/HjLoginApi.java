/*
 * A holder that cannot be instantiated, for one listener type reporting login success, or failure
 * with an error text.
 */
package com.bralefen.sdk.shell;

/**
 * 登录结果的简化回调（HJSDK.Login.checkLogin 的另一种形式）
 */
public final class HjLoginApi {

    private HjLoginApi() {
    }

    public interface HjLoginResultListener {
        void onLoginSuccess();

        void onLoginFailed(String error);
    }
}
