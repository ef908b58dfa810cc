/*
 * Reports a notice-option update for the user id given at construction as a UserBean in state
 * SETOPTIONNOTICE on the event bus. Success posts the user id together with the notice value that
 * was sent. Failure posts the user id with errno and errmsg.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class NoticeCallback implements ModelRequestListener {
    final UserHttpManager manager;
    final String userId;
    final String notice;

    NoticeCallback(UserHttpManager manager, String userId, String notice) {
        this.manager = manager;
        this.userId = userId;
        this.notice = notice;
    }

    @Override
    public void onResponse(Object object) {

        BaseBean data = (BaseBean) object;
        onNoticeSuccess(data);
    }

    public void onNoticeSuccess(BaseBean data) {
        // The reply is not read, so every response, null included, posts an event carrying the
        // sent notice, and errno is not taken from the reply.
        UserBean userBean = new UserBean(UserState.SETOPTIONNOTICE);
        userBean.mUserId = userId;
        userBean.notice = notice;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        UserBean userBean = new UserBean(UserState.SETOPTIONNOTICE);
        userBean.mUserId = userId;
        userBean.errno = errno;
        // Here errmsg goes out as the server sent it, without passing through getErrorMessage as
        // the other callbacks do.
        userBean.errmsg = errmsg;
        EventBusManager.post(userBean);
    }
}
