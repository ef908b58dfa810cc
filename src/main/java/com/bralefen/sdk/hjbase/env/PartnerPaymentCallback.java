package com.bralefen.sdk.hjbase.env;

public interface PartnerPaymentCallback extends PartnerCallback {

    /**
     * 第三方支付回调请求
     *
     * @param money
     * @param order
     * @param callback
     */
    void onPartnerPayment(float money, String order, PartnerResultCallback<String> callback);
}
