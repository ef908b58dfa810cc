/*
 * Receives the token response for an image upload and starts one file upload per returned token.
 * The response's data object maps each generated file key to a token. Each key is looked up in the
 * file map that was sent with the token request, and manager.uploadFile is called with the shared
 * UploadTask. Failures reach the listener as the token step.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

class TokenCallback implements JsonRequestListener {

    final UploadS3Manager manager;
    final java.util.HashMap fileMap;
    final UploadS3Manager.UploadListener listener;
    final UploadS3Manager.UploadTask task;

    /**
     * All four references come from uploadImages. fileMap must be the same map whose keys were
     * sent as filenames, or no key will match.
     */
    TokenCallback(UploadS3Manager manager, java.util.HashMap fileMap, UploadS3Manager.UploadListener listener,  UploadS3Manager.UploadTask task) {
        super();
        this.manager = manager;
        this.fileMap = fileMap;
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void onResponse(JSONObject obj) {
        handleTokenData(obj);
    }

    public void handleTokenData(JSONObject response) {
        if (response == null) {
            onFailure(new HttpError("\u83B7\u53D6token\u6570\u636E\u4E3A\u7A7A"), -1, "\u83B7\u53D6token\u6570\u636E\u4E3A\u7A7A");
            return;
        }
        LogUtils.d("UploadS3Manager", (new StringBuilder()).append("json fields = ").append(response.length()).toString());
        if (response != null) {
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                onFailure(new HttpError("token response has no data"), -1, "token response has no data");
                return;
            }
            // Some keys are skipped without any callback: those with no matching file, a file
            // deleted since the request, or an empty token. An empty data object therefore ends
            // the flow silently.
            Iterator keys = data.keys();
            do {
                if (!keys.hasNext()) {
                    break;
                }
                String key = (String) keys.next();
                String token = data.optString(key);
                File file = (File) fileMap.get(key);
                if (file != null && file.exists() && !TextUtils.isEmpty(token)) {
                    manager.uploadFile(file, token, listener, task);
                }
            } while (true);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        if (listener != null) {
            listener.onFailure(error, UploadS3Manager.UploadListener.STEP_TOKEN);
        }
    }
}
