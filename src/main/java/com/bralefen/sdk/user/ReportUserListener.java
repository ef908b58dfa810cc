/*
 * Turns the result of reporting a user into a UserBean tagged UserState.REPORTUSER on the event
 * bus, holding the reported user's id in mUserId. The response body is not read. On failure the
 * error number is first checked by UserHttpManager.checkTokenInvalid and then set on the event;
 * the server message is dropped.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class ReportUserListener implements ModelRequestListener<BaseBean> {

    final UserHttpManager httpManager;
    final String userId;

    ReportUserListener(UserHttpManager manager, String uid){
        httpManager = manager;
        userId = uid;
    }
    @Override
    public void onResponse(BaseBean object) {
        onReportUserResponse(object);
    }

    public void onReportUserResponse(BaseBean response){
        UserBean userBean = new UserBean(UserState.REPORTUSER);
        userBean.mUserId = userId;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError httpError, int errno, String msg) {
        httpManager.checkTokenInvalid(errno);
        UserBean userBean = new UserBean(UserState.REPORTUSER);
        userBean.mUserId = userId;
        userBean.errno = errno;
        EventBusManager.post(userBean);
    }
}
