/*
 * Ends an H5 charge once the wallet request returns, whether it succeeded or failed, unless the
 * activity is already finishing. It dismisses the progress dialog and posts a ChargeResult on the
 * event bus. The result's success comes from the resultType fixed at construction, not from the
 * wallet response.
 */
package com.bralefen.sdk.hjpay;

import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class H5PaymentChargeListener implements ModelRequestListener<WalletBean> {

    final H5PaymentActivity activity;
    final int resultType;

    H5PaymentChargeListener(H5PaymentActivity activity, int resultType) {
        this.activity = activity;
        this.resultType = resultType;
    }

    @Override
    public void onResponse(WalletBean response) {
        onWalletLoaded(response);
    }

    public void onWalletLoaded(final WalletBean walletBeanObj) {
        if (activity.isFinishing()) {
            return;
        }
        finishCharge();
    }

    @Override
    public void onFailure(HttpError error, int code, String msg) {
        if (activity.isFinishing()) {
            return;
        }
        finishCharge();
    }

    private void finishCharge() {
        activity.progressDialog.dismiss();
        ChargeResult bean = new ChargeResult();
        // Only resultType 0 marks the result as successful.
        bean.success = (resultType == 0);
        // 发送充值结果消息
        EventBusManager.post(bean);
        // With resultType 1 the activity stays open after posting; for any other value allowFinish
        // is set to true before finish is called.
        if (resultType != 1) {
            activity.allowFinish = true;
            activity.finish();
        }
    }
}
