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

    VideoTokenCallback(UploadS3Manager uploadmanager, java.util.HashMap hashmap,  int i,  UploadS3Manager.UploadListener uploadlistener) {
        super();
        manager = uploadmanager;
        filesMap = hashmap;
        type = i;
        listener = uploadlistener;
    }

    @Override
    public void onResponse(JSONObject obj) {
        handleTokenData((JSONObject) obj);
    }

    public void handleTokenData(JSONObject jsonobject) {
        if (jsonobject != null) {
            JSONObject jsonobject1 = jsonobject.optJSONObject("data");
            if (jsonobject1 == null) {
                onFailure(null, 0, null);
                return;
            }
            Iterator i = jsonobject1.keys();
            do {
                if (!i.hasNext()) {
                    break;
                }
                String s = (String) i.next();
                String s1 = jsonobject1.optString(s);
                File file = (File) filesMap.get(s);
                if (file != null && file.exists() && !TextUtils.isEmpty(s1)) {
                    manager.requestObjectUpload(s, file, s1, type, listener);
                }
            } while (true);
        }
    }

    @Override
    public void onFailure(HttpError httpdataerror, int i, String s) {
        if (listener != null) {
            listener.onFailure(httpdataerror, 1);
        }
    }
}
