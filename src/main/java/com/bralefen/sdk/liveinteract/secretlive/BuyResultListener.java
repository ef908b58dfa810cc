/*
 * Handles the server's reply to a ticket purchase for a private live on behalf of a
 * SecretLiveView, reading and writing that view's fields directly. Both the reply path and the
 * failure path first clear the view's requesting flag, then stop if the view is detached, so a
 * late reply never touches a torn-down view. Each listed errno ends in a toast, and for some also
 * a close or return callback. A data.status of true moves on to the view's watch check, and
 * anything else falls through to onFailure with no message, which shows a generic retry toast.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import org.json.JSONObject;

class BuyResultListener implements JsonRequestListener {
    final SecretLiveView liveView;

    BuyResultListener(SecretLiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleBuyResult((JSONObject) response);
    }

    public void handleBuyResult(JSONObject result) {
        // Cleared before the detached check so that a reply arriving after detach still resets the
        // flag.
        liveView.requesting = false;
        if (liveView.isDetached()) {
            return;
        }
        LogUtils.d("SecretLiveView", "buy-result:" + result);
        boolean success = false;
        if (result.has("errno")) {
            int errno = result.optInt("errno");
            if (errno == 1503) {
                ToastUtils.showShort(liveView.context, "购买失败，该直播已结束。");
                if (liveView.privacyLiveCallBack != null) {
                    liveView.privacyLiveCallBack.onReturn();
                }
                return;
            } else if (errno == 1504) {
                ToastUtils.showShort(liveView.context, "直播不存在");
                if (liveView.privacyLiveCallBack != null) {
                    liveView.privacyLiveCallBack.onClose();
                }
                return;
            } else if (errno == 2001) {
                // Takes the same path as a data.status of true, going straight to the watch check.
                liveView.watchLiveByCheck();
                return;
            } else if (errno == 1112) {
                ToastUtils.showShort(liveView.context, "您已被主播拉黑");
                if (liveView.privacyLiveCallBack != null) {
                    liveView.privacyLiveCallBack.onClose();
                }
                return;
            } else if (errno == 2202) {
                // 余额不足
                ToastUtils.showShort(AppConfig.getAppContext(), "余额不足，请充值");
                return;
            } else if (errno == 2210) { // 冻结账号
                ToastUtils.showShort(AppConfig.getAppContext(), "账号由于安全问题被冻结或锁定，请联系客服");
                return;
            } else if (errno == 2211) {
                ToastUtils.showShort(AppConfig.getAppContext(), "播主账号异常，门票购买失败");
                return;
            } else if (errno == 1104) {
                ToastUtils.showShort(AppConfig.getAppContext(), "登录信息无效，请重新登录");
                return;
            }
        }
        if (result.has("data")) {
            JSONObject data = result.optJSONObject("data");
            // A missing or non-boolean status counts as false and so reaches the generic failure
            // below.
            success = data.optBoolean("status");
            if (success) {
                liveView.watchLiveByCheck();
                return;
            }
        }
        // Reached by any errno outside the list above and by a false or absent status; the null
        // message makes onFailure fall back to the fixed retry text.
        onFailure(null, -1, null);
    }

    @Override
    public void onFailure(HttpError error, int errno, String e) {
        liveView.requesting = false;
        if (liveView.isDetached()) {
            return;
        }
        if (!TextUtils.isEmpty(e)) {
            ToastUtils.showShort(liveView.context, e);
        } else {
            ToastUtils.showShort(liveView.context, "门票购买失败，请重试");
        }
    }
}
