/*
 * Receives the token response for a video upload. For each returned token whose key matches a file
 * still on disk, it asks the manager to request the object upload on the current host, passing the
 * key as the request id along with the stream type.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

class VideoTokenCallback implements JsonRequestListener {

    final UploadS3Manager manager;
    final java.util.HashMap filesMap;
    final UploadS3Manager.UploadListener listener;
    final int type;

    VideoTokenCallback(UploadS3Manager manager, java.util.HashMap filesMap,  int type,  UploadS3Manager.UploadListener listener) {
        super();
        this.manager = manager;
        this.filesMap = filesMap;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject obj) {
        handleTokenData(obj);
    }

    public void handleTokenData(JSONObject response) {
        // A null response ends with no callback at all. A response missing data, by contrast,
        // reports the token step with a null error.
        if (response != null) {
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                onFailure(null, 0, null);
                return;
            }
            Iterator keys = data.keys();
            do {
                if (!keys.hasNext()) {
                    break;
                }
                String key = (String) keys.next();
                String token = data.optString(key);
                File file = (File) filesMap.get(key);
                if (file != null && file.exists() && !TextUtils.isEmpty(token)) {
                    // The key doubles as rid, so the stats beacons and later steps for this file
                    // carry the generated name.
                    manager.requestObjectUpload(key, file, token, type, listener);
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
