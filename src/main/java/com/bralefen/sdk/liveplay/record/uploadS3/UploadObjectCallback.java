/*
 * Handles the reply to a whole-file upload. It parses the JSON body, reads its bucket and object
 * names, and asks the manager for a CDN URL of that object. An empty body, invalid JSON or a
 * missing name goes to onFailure, which reports the upload step to the listener.
 */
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

    UploadObjectCallback(UploadS3Manager manager, UploadS3Manager.UploadTask task,  UploadS3Manager.UploadListener listener) {
        super();
        this.manager = manager;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((String) obj);
    }

    public void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onFailure(new HttpError("\u6570\u636E\u7A7A"));
            return;
        }
        if (!TextUtils.isEmpty(response)) {
            JSONException jsonexception;
            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject(response);
                if (jsonobject != null) {
                    String bucket = jsonobject.optString("bucket");
                    String objectName = jsonobject.optString("object");
                    // Both names are required, because requestCdnUrl sends them as the bucket and
                    // filename of the next request. For example, a body holding only a bucket
                    // fails here.
                    if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(objectName)) {
                        onFailure(new HttpError("\u4E0A\u4F20\u5931\u8D25"));
                    } else {
                        manager.requestCdnUrl(bucket, objectName, task, listener);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is reported to the listener as an upload failure rather than
                // thrown to the caller.
                jsonexception = e;
                jsonexception.printStackTrace();
                onFailure(new HttpError("\u4E0A\u4F20\u5931\u8D25"));
            }
        }
    }

    @Override
    public void onFailure(HttpError error) {
        if (listener != null) {
            listener.onFailure(error, UploadS3Manager.UploadListener.STEP_UPLOAD);
        }
    }
}
