/*
 * Handles the first step of a two-request partner charge. It reads a session_key from the reply's
 * JSON data and, if one is present, starts PaymentHelper.doPartnerCharge with the same amount,
 * source, channel and dcsn. Any other outcome ends in the helper callback's onError.
 */
package com.bralefen.sdk.hjpay;

import android.text.TextUtils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PartnerChargeListener implements ModelRequestListener<BaseBean> {
    final double amount;
    final int source;
    final int channel;
    final String dcsn;
    final PaymentHelper paymentHelper;

    PartnerChargeListener(PaymentHelper paymentHelper, double amount, int source, int channel, String dcsn) {
        this.paymentHelper = paymentHelper;
        this.amount = amount;
        this.source = source;
        this.channel = channel;
        this.dcsn = dcsn;
    }

    @Override
    public void onResponse(BaseBean response) {
        LogUtils.d("PaymentHelper", "payPartnerChargePack:response:", response, "response.data:", response.data);
        // Starts empty, so a missing key or unparsable data leaves it empty and the charge does
        // not continue.
        String session_key = "";
        try {
            JSONObject json = new JSONObject(response.data);
            session_key = json.getString("session_key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both conditions are needed: errno 0 with data such as {"session_key":""} still fails.
        // That failure is reported as -1 with a localized message, not the server's errno.
        if (response.errno == 0 && !TextUtils.isEmpty(session_key)) {
            paymentHelper.doPartnerCharge(amount, source, channel, dcsn, session_key);
        } else {
            if (paymentHelper.callback != null) {
                paymentHelper.callback.onError(-1, StringUtils.getString(R.string.hj_ui_payment_request_charge_info_failed));
            }
        }
    }

    @Override
    public void onFailure(com.bralefen.sdk.hjbase.network.HttpError error, int errno, String msg) {
        LogUtils.d("PaymentHelper", "payPartnerChargePack:onFailure,error:", errno, ", msg:", msg);
        // Transport failures forward the server's errno and msg.
        if (paymentHelper.callback != null) paymentHelper.callback.onError(errno, msg);
    }
}
