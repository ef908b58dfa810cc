/*
 * Handles the fast-login answer. On success it stores the returned account, marks the session as
 * logged in, notifies event bus subscribers, refreshes the user profile, runs the login task and
 * finally hands the bean to an optional outer listener. On failure it drops the stored token and
 * reports the error both by event and to that listener.
 */
package com.bralefen.sdk.user;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.manager.TaskManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.user.bean.UserBean;
import com.qihoo.sdk.report.QHStatAgent;

class FastLoginListener implements ModelRequestListener<AuthorBean> {
    final UserHttpManager httpManager;
    final ModelRequestListener listener;

    FastLoginListener(UserHttpManager manager, ModelRequestListener l){
        httpManager = manager;
        listener = l;
    }

    @Override
    public void onResponse(AuthorBean object) {
        onFastLoginSuccess(object);
    }

    public void onFastLoginSuccess(AuthorBean bean){
        LogUtils.d("UserHttpManager", "onResponse:快速登录成功");
        // A null bean only logs: no event is posted and the outer listener is never told.
        if(bean == null){
            return;
        }
        UserBean userBean = new UserBean(UserState.FASTLOGIN);
        // Checked before saveUser runs, so it sees the source stored by an earlier session; when
        // none is stored, UserBean.needAuth is set.
        if(TextUtils.isEmpty(UserUtils.getUserSource())){
            UserBean.needAuth=true;
        }
        UserManager.saveUser(bean);
        userBean.errno = bean.errno;
        userBean.anchorBean = bean;
        EventBusManager.post(userBean);
        QHStatAgent.setUserId(AppConfig.getAppContext(), bean.uid);
        UserManager.onLoginSuccess();
        UserManager.saveUser(bean);
        // Reads the uid that saveUser just stored when the bean's uid is non-empty, so this call
        // must stay after saveUser.
        httpManager.getUser(UserUtils.getUserId(),null);
        TaskManager.getInstance().execTask(TaskManager.TaskId.Login, bean);
        if (listener != null) {
            listener.onResponse(bean);
        }
    }

    @Override
    public void onFailure(HttpError httpError, int errno, String msg) {
        LogUtils.d("UserHttpManager", "fastLogin errno=" + errno + ", msg = " + msg);
        httpManager.checkTokenInvalid(errno);
        httpManager.clearToken();
        UserBean userBean = new UserBean(UserState.FASTLOGIN);
        userBean.errno = errno;
        userBean.errmsg = msg;
        EventBusManager.post(userBean);
        if (listener != null) {
            listener.onFailure(httpError, errno, msg);
        }
    }
}
