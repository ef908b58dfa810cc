package com.daldavan.chongqinghandline;

import com.bralefen.sdk.hjbase.env.PartnerPaymentCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

import billing.Billing;

/**
 * The app as the live SDK's partner for payment: when the SDK's charge finds the account short of money, the order
 * (money in yuan, the SDK's order key) goes to the app's payment provider; a paid order answers the key back, an
 * unpaid one a failure.
 */
public class LivePartnerPayment implements PartnerPaymentCallback {

    @Override
    public void onPartnerPayment(float money, final String order, final PartnerResultCallback<String> callback) {
        Billing.pay(money, order, new Billing.Listener() {
            @Override
            public void onPaid(String paidOrder) {
                callback.onSuccess(paidOrder);
            }

            @Override
            public void onUnpaid(String unpaidOrder, int code) {
                callback.onFailure(code, unpaidOrder);
            }
        });
    }
}
