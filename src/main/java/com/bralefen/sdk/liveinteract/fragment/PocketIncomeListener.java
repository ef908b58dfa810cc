/*
 * Reads the user's wallet income from a JSON response and shows it on the fragment. Failures and
 * malformed responses leave the income unchanged.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.support.v4.app.Fragment;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.network.parser.JsonParser;
import com.bralefen.sdk.hjpay.wallet.PocketBean;

import org.json.JSONObject;

class PocketIncomeListener implements JsonRequestListener {
    final BaseInteractFragment fragment;

    PocketIncomeListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }
    public void onResponse(JSONObject obj) {
        handlePocketResponse(obj);
    }

    public void handlePocketResponse(JSONObject obj) {
        if (!fragment.isAdded()) {
            return;
        }
        // The expected shape is {"data":{"account":...}}. If either key is missing, the method
        // returns without updating.
        if (obj == null || !obj.has("data")) {
            return;
        }
        JSONObject dataObj = obj.optJSONObject("data");
        if(dataObj == null || !dataObj.has("account")){
            return;
        }
        PocketBean bean = null;
            try {
                // The account value is read as a string and parsed into a PocketBean. If parsing
                // throws, the exception is logged and bean stays null, so no update happens.
                bean = JsonParser.parseBean(PocketBean.class, dataObj.optString("account"));
            } catch (IllegalAccessException | Fragment.InstantiationException e1) {
                LogUtils.printStackTrace(e1);
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            }

        if(bean != null){
            // The flag is true here, unlike the gift path, which passes false when it adds a gift
            // to the running total.
            fragment.updateIncome(bean.getIncome(), true);
        }
    }

    public void onFailure(HttpError error, int errCode, String errMessage) {
    }
}
