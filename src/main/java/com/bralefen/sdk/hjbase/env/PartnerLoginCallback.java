package com.bralefen.sdk.hjbase.env;

import android.app.Activity;

public interface PartnerLoginCallback extends PartnerCallback {

    /**
     * 返回第三方用户id
     */
    String getPartnerId();

    /**
     * 返回第三方用户token
     */
    String getPartnerToken();

    /**
     * 第三方用户登录成功
     *
     * @param uid
     * @param token
     * @param nickname
     */
    void onPartnerLoginSuccess(String uid, String token, String nickname);

    /**
     * 第三方用户登录失败
     *
     * @param errno
     * @param error
     */
    void onPartnerLoginFail(String errno, String error);

    /**
     * 请求第三方登录，可以是弹出或者跳转
     *
     * @param context
     * @param callback
     */
    void onPartnerLoginRequest(Activity context, PartnerResultCallback<Boolean> callback);
}
