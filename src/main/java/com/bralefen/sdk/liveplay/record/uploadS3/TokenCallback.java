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

    TokenCallback(UploadS3Manager uploadmanager, java.util.HashMap hashmap, UploadS3Manager.UploadListener uploadlistener,  UploadS3Manager.UploadTask uploadtask) {
        super();
        manager = uploadmanager;
        fileMap = hashmap;
        listener = uploadlistener;
        task = uploadtask;
    }

    @Override
    public void onResponse(JSONObject obj) {
        handleTokenData((JSONObject) obj);
    }

    public void handleTokenData(JSONObject jsonobject) {
        if (jsonobject == null) {
            onFailure(new HttpError("\u83B7\u53D6token\u6570\u636E\u4E3A\u7A7A"), -1, "\u83B7\u53D6token\u6570\u636E\u4E3A\u7A7A");
            return;
        }
        LogUtils.d("UploadS3Manager", (new StringBuilder()).append("json fields = ").append(jsonobject.length()).toString());
        if (jsonobject != null) {
            JSONObject jsonobject1 = jsonobject.optJSONObject("data");
            if (jsonobject1 == null) {
                onFailure(new HttpError("token response has no data"), -1, "token response has no data");
                return;
            }
            Iterator i = jsonobject1.keys();
            do {
                if (!i.hasNext()) {
                    break;
                }
                String s = (String) i.next();
                String s1 = jsonobject1.optString(s);
                File file = (File) fileMap.get(s);
                if (file != null && file.exists() && !TextUtils.isEmpty(s1)) {
                    manager.uploadFile(file, s1, listener, task);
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
