/*
 * Completes a password login. On a non-null AuthorBean it saves the user, marks that a password
 * exists, records the source as mobile along with the phone given at construction, and posts a
 * UserBean in state LOGIN. After posting, it asks the manager to load the user's profile and runs
 * the tasks queued for login through TaskManager. A failure runs the manager's token check and
 * posts the resolved message in the same state.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.manager.TaskManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.user.bean.UserBean;

class PasswordLoginCallback implements ModelRequestListener {
    final UserHttpManager manager;
    final String phone;

    PasswordLoginCallback(UserHttpManager manager, String phone) {
        this.manager = manager;
        this.phone = phone;
    }

    @Override
    public void onResponse(Object object) {
        AuthorBean data = (AuthorBean) object;
        onPasswordLoginSuccess(data);
    }

    public void onPasswordLoginSuccess(AuthorBean authorBean) {
        if (authorBean == null) {
            return;
        }
        //存入缓存
        UserManager.saveUser(authorBean);
        UserUtils.setHasPassword(true);
        UserUtils.setUserSource("mobile");
        UserUtils.setUserPhoneNumber(phone);
        UserBean userBean = new UserBean(UserState.LOGIN);
        userBean.anchorBean = authorBean;
        userBean.errno = authorBean.errno;

        // The LOGIN event is posted before the profile fetch and the login tasks below are
        // started.
        EventBusManager.post(userBean);
        // 获取个人信息
        manager.getUser(UserUtils.getUserId(),null);

        //执行登陆成功后的任务
        TaskManager.getInstance().execTask(TaskManager.TaskId.Login,authorBean);

    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        LogUtils.d("UserHttpManager", "login msg = " + errmsg + "errno=" + errno);
        String msg = manager.getErrorMessage(errno,errmsg);
        UserBean userBean = new UserBean(UserState.LOGIN);
        userBean.errno = errno;
        userBean.errmsg = msg;
        EventBusManager.post(userBean);
    }
}
