/*
 * Handles the reply to the session-key request of a pack charge. The pack, pay index and device
 * serial captured at construction are passed on unchanged. A reply with a usable key leads
 * straight into PaymentHelper.doPartnerChargePack. Any other outcome is reported through the
 * helper callback's onError.
 */
package com.bralefen.sdk.hjpay;

import android.text.TextUtils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.StringUtils;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;

import org.json.JSONException;
import org.json.JSONObject;

class PartnerChargeSessionListener implements ModelRequestListener<BaseBean> {

    final PaymentHelper helper;
    final ChargePackItem chargePackItem;
    final int payIndex;
    final String deviceSn;

    PartnerChargeSessionListener(PaymentHelper helper, ChargePackItem chargePackItem, int payIndex,
                                 String deviceSn) {
        this.helper = helper;
        this.chargePackItem = chargePackItem;
        this.payIndex = payIndex;
        this.deviceSn = deviceSn;
    }

    @Override
    public void onResponse(BaseBean response) {
        onSessionResponse(response);
    }

    public void onSessionResponse(BaseBean response) {
        LogUtils.d("PaymentHelper", "payPartnerChargePack:response:", response, "response.data:", response.data);
        String sessionKey;
        // The key is read from the JSON in response.data. A parse error or a missing session_key
        // field becomes an empty string, which the check below treats as failure.
        try {
            sessionKey = new JSONObject(response.data).getString("session_key");
        } catch (JSONException e) {
            e.printStackTrace();
            sessionKey = "";
        }
        if (response.errno == 0 && !TextUtils.isEmpty(sessionKey)) {
            helper.doPartnerChargePack(chargePackItem, payIndex, deviceSn, sessionKey);
            return;
        }
        // Server errors and missing keys are reported with code -1 and a generic localized
        // message, not with the server's errno.
        if (helper.callback != null) {
            helper.callback.onError(-1,
                    StringUtils.getString(R.string.hj_ui_payment_request_charge_info_failed));
        }
    }

    @Override
    public void onFailure(HttpError error, int code, String msg) {
        LogUtils.d("PaymentHelper", "payPartnerChargePack:onFailure,error:", code, ", msg:", msg);
        if (helper.callback != null) {
            helper.callback.onError(code, msg);
        }
    }
}
