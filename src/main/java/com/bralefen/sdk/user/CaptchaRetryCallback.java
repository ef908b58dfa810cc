/*
 * Reports a captcha retry as a UserBean in state CAPTCHA, the same state CaptchaCallback posts, so
 * one subscriber handles both. The success path parses the reply's data string as JSON and copies
 * its captcha field. The failure path runs the manager's token check and posts the resolved error
 * message.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

class CaptchaRetryCallback implements ModelRequestListener {
    final UserHttpManager manager;

    CaptchaRetryCallback(UserHttpManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object object) {
        BaseBean data = (BaseBean) object;
        onCaptchaRetrySuccess(data);
    }


    public void onCaptchaRetrySuccess(BaseBean data) {
        if (data == null) {
            return;
        }

        try {
            UserBean userBean = new UserBean(UserState.CAPTCHA);
            userBean.errno = data.errno;
            // Invalid JSON throws JSONException, which is caught below, and then nothing is posted
            // for this reply.
            JSONObject jsonObject = new JSONObject(data.data);
            if (jsonObject != null) {
                // optString returns an empty string for a missing key rather than null.
                userBean.captcha = jsonObject.optString("captcha");
            }
            EventBusManager.post(userBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        String msg = manager.getErrorMessage(errno,errmsg);
        UserBean userBean = new UserBean(UserState.CAPTCHA);
        userBean.errno = errno;
        userBean.errmsg = msg;
        EventBusManager.post(userBean);
    }
}
