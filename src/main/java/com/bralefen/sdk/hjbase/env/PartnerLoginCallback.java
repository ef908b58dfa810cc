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
     * @param partnerId
     * @param partnerToken
     * @param uid
     */
    void onPartnerLoginSuccess(String partnerId, String partnerToken, String uid);

    /**
     * 第三方用户登录失败
     *
     * @param partnerId
     * @param partnerToken
     */
    void onPartnerLoginFail(String partnerId, String partnerToken);

    /**
     * 请求第三方登录，可以是弹出或者跳转
     *
     * @param context
     * @param callback
     */
    void onPartnerLoginRequest(Activity context, PartnerResultCallback<Boolean> callback);
}
