/*
 * Reports a request for a mobile code as a UserBean in state LOGINGETCODE on the event bus.
 * onMobileCodeSuccess logs the reply and posts its errno. onFailure logs the raw server message,
 * runs the manager's token check and posts the resolved message.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class MobileCodeCallback implements ModelRequestListener {
    final UserHttpManager manager;

    MobileCodeCallback(UserHttpManager manager) {
        this.manager = manager;
    }


    @Override
    public void onResponse(Object object) {
        BaseBean data = (BaseBean) object;
        onMobileCodeSuccess(data);
    }

    public void onMobileCodeSuccess(BaseBean data) {
        // The log runs before the null check, so a null reply is still logged and then dropped
        // without an event.
        LogUtils.d("UserHttpManager", "getMobileCode:onResponse:response = " + data);
        if (data == null) {
            return;
        }

        UserBean userBean = new UserBean(UserState.LOGINGETCODE);
        userBean.errno = data.errno;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        LogUtils.d("UserHttpManager", "login msg = " + errmsg);
        String msg = manager.getErrorMessage(errno,errmsg);
        UserBean userBean = new UserBean(UserState.LOGINGETCODE);
        userBean.errno = errno;
        userBean.errmsg = msg;
        EventBusManager.post(userBean);
    }
}
