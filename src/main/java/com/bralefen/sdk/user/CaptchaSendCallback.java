/*
 * Reports the result of a request carrying a captcha as a UserBean in state GETCODENEW on the
 * event bus. Success posts only the reply's errno. Failure runs the manager's token check and
 * resolves the message, and it also returns the captcha value given at construction, so the caller
 * gets it back when the request is refused.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class CaptchaSendCallback implements ModelRequestListener {
    final UserHttpManager manager;
    final String captcha;

    CaptchaSendCallback(UserHttpManager manager, String captcha) {
        this.manager = manager;
        this.captcha = captcha;
    }

    @Override
    public void onResponse(Object object) {
        BaseBean data = (BaseBean) object;
        onCaptchaSendSuccess(data);
    }

    public void onCaptchaSendSuccess(BaseBean data) {
        if (data == null) {
            return;
        }
        UserBean userBean = new UserBean(UserState.GETCODENEW);
        userBean.errno = data.errno;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        LogUtils.d("UserHttpManager", "login msg = " + errmsg);
        String msg = manager.getErrorMessage(errno,errmsg);
        UserBean userBean = new UserBean(UserState.GETCODENEW);
        userBean.errno = errno;
        userBean.errmsg = msg;
        // Only the failure event carries the captcha; the success event leaves it unset.
        userBean.captcha = captcha;
        EventBusManager.post(userBean);
    }
}
