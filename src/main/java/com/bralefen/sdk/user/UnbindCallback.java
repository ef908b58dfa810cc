/*
 * Reports an unbind request as a UserBean in state UNBIND on the event bus, tagged on both paths
 * with the source given at construction. Success posts the reply's errno. Failure runs the
 * manager's token check, resolves the message and posts it. Unlike binding, no rid is returned and
 * no binds list is built.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class UnbindCallback implements ModelRequestListener {
    final UserHttpManager manager;
    final String source;

    UnbindCallback(UserHttpManager manager, String source) {
        this.manager = manager;
        this.source = source;
    }

    @Override
    public void onResponse(Object object) {
        BaseBean data = (BaseBean) object;
        onUnbindSuccess(data);
    }


    public void onUnbindSuccess(BaseBean data) {
        if (data == null) {
            return;
        }
        UserBean userBean = new UserBean(UserState.UNBIND);
        userBean.errno = data.errno;
        // source is the only field that tells subscribers which binding was removed.
        userBean.source = source;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        String msg = manager.getErrorMessage(errno,errmsg);
        UserBean userBean = new UserBean(UserState.UNBIND);
        userBean.errno = errno;
        userBean.errmsg = msg;
        userBean.source = source;
        EventBusManager.post(userBean);
    }
}
