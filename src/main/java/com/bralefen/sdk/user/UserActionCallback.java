/*
 * Reports the result of a user action request as a UserBean in state CHECKNICKNAME on the event
 * bus. Success posts only the reply's errno, so subscribers judge the outcome from that code.
 * Failure runs the manager's token check and posts the message resolved by getErrorMessage.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class UserActionCallback implements ModelRequestListener {
    final UserHttpManager manager;

    UserActionCallback(UserHttpManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object object) {
        BaseBean data = (BaseBean) object;
        onUserActionSuccess(data);
    }


    public void onUserActionSuccess(BaseBean data) {
        // A null reply posts nothing, which leaves CHECKNICKNAME subscribers without an event.
        if (data == null) {
            return;
        }
        UserBean userBean = new UserBean(UserState.CHECKNICKNAME);
        userBean.errno = data.errno;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        String msg = manager.getErrorMessage(errno,errmsg);
        UserBean userBean = new UserBean(UserState.CHECKNICKNAME);
        userBean.errno = errno;
        userBean.errmsg = msg;
        EventBusManager.post(userBean);
    }
}
