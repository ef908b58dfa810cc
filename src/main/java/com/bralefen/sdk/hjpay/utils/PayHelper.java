/*
 * Decides which payment screen to open and caches that choice in static state. gotoPaymentActivity
 * dispatches at once when payMethod is known. Otherwise it starts initPayType, whose charge-pack
 * request is answered through PayTypeRequestListener. That listener sets payMethod and then calls
 * back GotoPaymentListener to dispatch. The static initializing flag allows one request in flight
 * and is cleared by the request listener on response or failure.
 */
package com.bralefen.sdk.hjpay.utils;

import android.content.Context;
import android.content.Intent;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjpay.BralefenH5PaymentActivity;
import com.bralefen.sdk.hjpay.PartnerPaymentActivity;
import com.bralefen.sdk.hjpay.PaymentHelper;

public class PayHelper {
    public static final int PAY_METHOD_NONE = -1;
    public static final int PAY_METHOD_BRALEFEN = 1;
    public static final int PAY_METHOD_PARTNER = 2;//合作方

    /**
     * Stays PAY_METHOD_NONE until a charge-pack response arrives. A failed request leaves it
     * unchanged, so the next gotoPaymentActivity call asks again.
     */
    static int payMethod = PAY_METHOD_NONE;
    static boolean initializing = false;

    /**
     * 根据支付方式跳转到对应的支付界面
     */
    public static void gotoPaymentActivity(Context context) {
        LogUtils.d("PayHelper", "gotoPaymentActivity:payMethod:", payMethod);
        if (payMethod == PAY_METHOD_NONE) {
            //走初始化
            initPayTypeWithErrorTip(new GotoPaymentListener(context));
        } else {
            dispatchPayment(context, payMethod);
        }
    }

    static void dispatchPayment(Context context, int payMethod) {
        switch (payMethod) {
            case PAY_METHOD_BRALEFEN:
                startBralefenPayment(context);
                break;

            case PAY_METHOD_PARTNER:
                startPartnerPayment(context);
                break;

            // Any other value, PAY_METHOD_NONE included, opens the same screen as
            // PAY_METHOD_BRALEFEN.
            default:
                startBralefenPayment(context);
                break;
        }
    }

    private static void startBralefenPayment(Context context) {
        BralefenH5PaymentActivity.launchRecharge(context);
    }

    private static void startPartnerPayment(Context context) {
        Intent intent = new Intent(context, PartnerPaymentActivity.class);
        context.startActivity(intent);
    }

    private static void initPayTypeWithErrorTip(PayTypeInitialListener listener) {
        initPayType(listener, true);
    }

    public static void initPayType(final PayTypeInitialListener listener, boolean needErrorTip) {
        LogUtils.d("PayHelper", "initPayType:payType:", payMethod, "initialListener:", listener, "needErrorTip:", needErrorTip);
        PayTypeRequestListener requestListener = new PayTypeRequestListener(listener,needErrorTip);

        // While a request is in flight, a new call returns before sending anything, so the
        // listener just built is never called and that caller's navigation does not happen.
        if(initializing){
            return;
        }
        //发起请求 获取合作房充值套餐
        PaymentHelper mPaymentHelper = new PaymentHelper();
        mPaymentHelper.getChargePackList(requestListener);
        initializing = true;
    }
}
