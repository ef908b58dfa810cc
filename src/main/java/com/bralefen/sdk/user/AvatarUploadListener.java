/*
 * Second step of changing the avatar: once the image upload answers with an AvatarBean, its url is
 * sent as the "avatar" field of a user update through UserHttpManager.modifyUser, with the same
 * callback, so the caller hears only the outcome of the update. Upload failures and unusable
 * results go straight to the callback, which may be null.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpApi;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.AvatarBean;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadListener implements ModelRequestListener<AvatarBean> {
    final UserManager userManager;
    final PartnerResultCallback callback;

    AvatarUploadListener(UserManager manager,PartnerResultCallback c){
        userManager = manager;
        callback = c;
    }

    @Override
    public void onResponse(AvatarBean object) {
        onAvatarResponse(object);
    }

    /**
     * A null bean or a JSON error reports code 1 with HttpApi.getErrMsg(1), and no update request
     * is sent.
     */
    public void onAvatarResponse(AvatarBean bean){
        if (bean != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("avatar", bean.url);
                userManager.httpManager.modifyUser(object.toString(), null, callback);
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(1, HttpApi.getErrMsg(1));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(1, HttpApi.getErrMsg(1));
            }
        }
    }

    @Override
    public void onFailure(HttpError httpError, int errno, String msg) {
        if (callback != null) {
            callback.onFailure(errno, msg);
        }
    }
}
