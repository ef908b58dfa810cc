/*
 * Callback that receives the pay method chosen once the charge-pack request answers. The value is
 * one of the PayHelper constants.
 */
package com.bralefen.sdk.hjpay.utils;

public interface PayTypeInitialListener {

    /**
     * 回调支付类型
     */
    void onInit(int payMethod);
}
