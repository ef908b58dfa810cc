/*
 * Handles the reply to the check that decides whether the user may watch a private live, driving
 * the SecretLiveView and its callback from the result. As in the purchase handler, both paths
 * clear the view's requesting flag and stop if the view is detached. An authorized value of Y with
 * a live object passes its sn and m3u8, plus the relay channel and usign if present, to
 * onLoginSuccess and hides the view. Any other authorized value fails with an
 * insufficient-permission message. onFailure shows the blocked toast for errno 1752 and otherwise
 * reacts by privacy type before forwarding the error.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.liveinteract.secretlive.bean.PrivacyInfo;

import org.json.JSONException;
import org.json.JSONObject;

class WatchCheckListener implements JsonRequestListener {
    final SecretLiveView liveView;

    WatchCheckListener(SecretLiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleWatchCheck((JSONObject) response);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("SecretLiveView", "gotoWatchLiveByCheck:onFailure:e:", error, "errno:", errno,
                "msg:", msg);
        liveView.requesting = false;
        if (liveView.isDetached()) {
            return;
        }
        // errno 1752 shows the blocked toast and closes, matching errno 1112 in the purchase
        // handler.
        if (errno == 1752) {
            ToastUtils.showShort(liveView.context, "您已被主播拉黑");
            if (liveView.privacyLiveCallBack != null) {
                liveView.privacyLiveCallBack.onClose();
            }
            return;
        } else {
            // A password check redisplays the password error, while a level check shows the view
            // again; other types only forward the error.
            if (liveView.privacyInfo.privacy_type == PrivacyInfo.PrivacyType.PASSWORD) {
                liveView.showPasswordError();
            } else if (liveView.privacyInfo.privacy_type == PrivacyInfo.PrivacyType.LEVEL) {
                liveView.setVisibility(View.VISIBLE);
            }
            if (liveView.privacyLiveCallBack != null) {
                liveView.privacyLiveCallBack.onError(error, errno, msg);
            }
        }
    }

    public void handleWatchCheck(JSONObject response) {
        LogUtils.d("SecretLiveView", "gotoWatchLiveByCheck:onResponse:response:", response);
        liveView.requesting = false;
        if (liveView.isDetached()) {
            return;
        }
        // A null response or one without a data object returns quietly, without calling onFailure,
        // so no toast or error callback follows.
        if (response == null) {
            return;
        }
        JSONObject data = null;
        try {
            data = response.getJSONObject("data");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (data == null) {
            return;
        }
        try {
            int type = -1;
            if (data.has("type")) {
                type = data.optInt("type");
                // While live is set, type 2 sends the user back through onReturn instead of
                // checking authorization.
                if (liveView.live && type == 2) {
                    if (liveView.privacyLiveCallBack != null) {
                        liveView.privacyLiveCallBack.onReturn();
                    }
                    return;
                }
            }
            if (data.has("authorized")) {
                String authorized = data.optString("authorized");
                if ("Y".equals(authorized)) {
                    if (data.has("live")) {
                        JSONObject liveObject = data.getJSONObject("live");
                        String sn = null;
                        String m3u8 = null;
                        sn = liveObject != null ? liveObject.optString("sn") : null;
                        m3u8 = liveObject != null ? liveObject.optString("m3u8") : null;

                        if (liveView.privacyLiveCallBack != null) {
                            // Channel and usign stay empty strings when focusInfo has no relay.
                            String channel = "";
                            String usign = "";
                            if (liveView.focusInfo.relay != null) {
                                channel = liveView.focusInfo.relay.channel;
                                usign = liveView.focusInfo.relay.usign;
                            }
                            liveView.privacyLiveCallBack
                                    .onLoginSuccess(sn, m3u8, channel, usign);
                        }
                        liveView.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    onFailure(null, -1, "权限不足");
                    return;
                }
            }
        } catch (Exception e) {
        }
        // Reached when authorized is absent, when Y comes without a live object, or when parsing
        // threw inside the try.
        onFailure(null, -1, null);
    }
}
