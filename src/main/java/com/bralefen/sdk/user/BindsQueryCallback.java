/*
 * Reports the result of a query for the account's bindings as a UserBean in state GETBINDS on the
 * event bus. onResponse casts the reply to BindsData, and onBindsLoaded copies its errno and binds
 * list into the event. onFailure passes errno to the manager's token check, resolves a message and
 * posts it in the same state.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.BindsData;
import com.bralefen.sdk.user.bean.UserBean;

class BindsQueryCallback implements ModelRequestListener {
    final UserHttpManager manager;

    BindsQueryCallback(UserHttpManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object object) {
        BindsData data = (BindsData) object;
        onBindsLoaded(data);
    }


    public void onBindsLoaded(BindsData data) {
        if (data == null) {
            return;
        }
        UserBean userBean = new UserBean(UserState.GETBINDS);
        userBean.errno = data.errno;
        // The list reference is assigned as is, so the event and the reply share one list object.
        userBean.binds = data.binds;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        String msg = manager.getErrorMessage(errno,errmsg);
        UserBean userBean = new UserBean(UserState.GETBINDS);
        userBean.errno = errno;
        userBean.errmsg = msg;
        EventBusManager.post(userBean);
    }
}
