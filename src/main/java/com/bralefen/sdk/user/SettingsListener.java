/*
 * Reports the result of a settings update as a UserState.SETTINGS UserBean on the event bus, with
 * no id attached, and writes each outcome to the debug log. On failure the error number is passed
 * to UserHttpManager.checkTokenInvalid and set on the event.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

/**
 * Raw listener type: onResponse casts the Object it receives to BaseBean, so any other response
 * type throws ClassCastException.
 */
class SettingsListener implements ModelRequestListener {
    final UserHttpManager httpManager;
    SettingsListener(UserHttpManager manager){
        httpManager = manager;
    }

    @Override
    public void onResponse(Object object) {
        BaseBean response = (BaseBean)object;
        onSettingsResponse(response);
    }

    public void onSettingsResponse(BaseBean response){
        LogUtils.d("UserHttpManager", "settings:onResponse:response="+response);
        UserBean userBean = new UserBean(UserState.SETTINGS);
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError httpError, int errno, String msg) {
        LogUtils.d("UserHttpManager", "settings:onFailure:errno="+errno+"msg="+msg);
        httpManager.checkTokenInvalid(errno);
        UserBean userBean = new UserBean(UserState.SETTINGS);
        userBean.errno = errno;
        EventBusManager.post(userBean);
    }
}
