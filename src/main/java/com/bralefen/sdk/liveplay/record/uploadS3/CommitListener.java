/*
 * Handles the response to the commit request of a block-uploaded file. The body must be a String.
 * When its JSON has is_finish true and the session reports all blocks finished, it asks the
 * manager for the CDN URL, passing "hj-video" and the stored type. A transport failure goes to the
 * listener as STEP_UPLOAD.
 */
package com.bralefen.sdk.liveplay.record.uploadS3;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import org.json.JSONException;
import org.json.JSONObject;

class CommitListener implements HttpListener {

    final UploadS3Manager manager;
    final UploadS3Manager.UploadTask session;
    final String type; //上传类型
    final UploadS3Manager.UploadListener callback; // 回调

    CommitListener(UploadS3Manager manager, UploadS3Manager.UploadTask session, String type, UploadS3Manager.UploadListener callback) {
        this.manager = manager;
        this.session = session;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object arg) {
        String resp = (String) arg;
        checkFinish(resp);
    }

    public void checkFinish(String resp) {
        //检查是否真的上传结束了
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject object = new JSONObject(resp);
                // Both is_finish and session.isAllFinished must hold; empty, unparsable or
                // unfinished responses end here without calling the listener.
                if (object != null && object.optBoolean("is_finish") && session != null && session.isAllFinished()) {
                    manager.requestCdnUrl("hj-video", type, session, callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(HttpError error) {
        if (callback != null) {
            callback.onFailure(error, UploadS3Manager.UploadListener.STEP_UPLOAD);
        }
    }
}
