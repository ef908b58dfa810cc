package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONException;
import org.json.JSONObject;

class UploadObjectCallback implements HttpListener {

    final UploadS3Manager manager;
    final UploadS3Manager.UploadListener listener;
    final UploadS3Manager.UploadTask task;

    UploadObjectCallback(UploadS3Manager uploadmanager, UploadS3Manager.UploadTask uploadtask,  UploadS3Manager.UploadListener uploadlistener) {
        super();
        manager = uploadmanager;
        task = uploadtask;
        listener = uploadlistener;
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((String) obj);
    }

    public void handleResponse(String s) {
        if (TextUtils.isEmpty(s)) {
            onFailure(new HttpError("\u6570\u636E\u7A7A"));
            return;
        }
        if (!TextUtils.isEmpty(s)) {
            JSONException jsonexception;
            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject(s);
                if (jsonobject != null) {
                    String s1 = jsonobject.optString("bucket");
                    String s2 = jsonobject.optString("object");
                    if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
                        onFailure(new HttpError("\u4E0A\u4F20\u5931\u8D25"));
                    } else {
                        manager.requestCdnUrl(s1, s2, task, listener);
                    }
                }
            } catch (JSONException jsonexception1) {
                jsonexception = jsonexception1;
                jsonexception.printStackTrace();
                onFailure(new HttpError("\u4E0A\u4F20\u5931\u8D25"));
            }
        }
    }

    @Override
    public void onFailure(HttpError httpdataerror) {
        if (listener != null) {
            listener.onFailure(httpdataerror, 2);
        }
    }
}
