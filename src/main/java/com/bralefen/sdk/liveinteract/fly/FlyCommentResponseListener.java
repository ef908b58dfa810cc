/*
 * Parses the fly-screen list response and copies the first entry's flyid and amount into the
 * owning FlyCommentManager, then sets its isReady flag. A missing data object, a missing or empty
 * list, or a first element that is not an object leaves the manager unchanged. Failures are only
 * logged, and since nothing is cached, the manager's next isFlyReady call sends the request again.
 */
package com.bralefen.sdk.liveinteract.fly;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

class FlyCommentResponseListener implements JsonRequestListener {
    final FlyCommentManager owner;

    FlyCommentResponseListener(FlyCommentManager manager) {
        owner = manager;
    }

    @Override
    public void onResponse(JSONObject obj) {
        parseFlyList(obj);
    }

    public void parseFlyList(JSONObject jsonobject) {
        LogUtils.d("FlyCommentManager", "getFlyList:onResponse:response:", jsonobject);
        JSONObject jsonResponse = jsonobject.optJSONObject("data");
        if (jsonResponse == null || !jsonResponse.has("flyscreen_list")) {
            return;
        }
        JSONArray jsonArray = jsonResponse.optJSONArray("flyscreen_list");
        if (jsonArray.length() <= 0) {
            return;
        }
        JSONObject jsonObject = jsonArray.optJSONObject(0);
        if (jsonObject == null) {
            return;
        }
        // optString yields an empty string when flyid is absent, and optInt yields 0 for a missing
        // amount; isReady still becomes true, but isFlyReady treats an empty id as not ready.
        owner.flyId = jsonObject.optString("flyid");
        owner.amount = jsonObject.optInt("amount");
        owner.isReady = true;
        LogUtils.d("FlyCommentManager", "getFlyList:onResponse:flyid:", owner.flyId,
                "amount:", Integer.valueOf(owner.amount), "isFlyReady:", Boolean.valueOf(owner.isReady));
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        LogUtils.d("FlyCommentManager", "getFlyList:onFailure:errno:", Integer.valueOf(errno),
                "errmsg:", errmsg);
    }
}
