/*
 * Handles the server reply to an activation (login) request. On success it records the login,
 * saves the returned author, stores the login source and, for mobile logins, the phone number,
 * posts an ACTIVE UserBean on the event bus, asks httpManager for the full user, runs the Login
 * task and last hands the author to the optional caller listener. On failure it lets httpManager
 * check the error number for a token problem, posts an ACTIVE UserBean with mapped error text and
 * forwards the raw failure.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.manager.TaskManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.user.bean.UserBean;
import com.qihoo.sdk.report.QHStatAgent;

class ActiveListener implements ModelRequestListener<AuthorBean> {

    final ModelRequestListener listener;
    final String phoneNumber;
    final String source;
    final UserHttpManager httpManager;

    ActiveListener(UserHttpManager httpManager, String source, String phoneNumber, ModelRequestListener listener) {
        this.httpManager = httpManager;
        this.source = source;
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    @Override
    public void onResponse(AuthorBean moduleObj) {
        handleActiveSuccess(moduleObj);
    }

    public void handleActiveSuccess(AuthorBean author) {
        LogUtils.d("UserHttpManager", "active:onResponse:jsonObject:" + author);
        // A null reply ends here: no event is posted and the caller listener is never told.
        if (author == null) {
            return;
        }
        LogUtils.d("UserHttpManager", "active:onResponse:response.data:" + author.data);
        UserManager.onLoginSuccess();
        //保存账号到统计
        QHStatAgent.setUserId(AppConfig.getAppContext(), author.uid);
        //保存到统计
        EventAgentWrapper.onActiveSuccessEvent(AppConfig.getAppContext(), source);
        UserManager.saveUser(author);

        UserUtils.setUserSource(source);
        // Only the literal source "mobile" stores the phone number; for any other source this code
        // leaves the stored number untouched.
        if ("mobile".equals(source)) {
            UserUtils.setUserPhoneNumber(phoneNumber);
        }
        UserBean b = new UserBean(UserState.ACTIVE);
        b.anchorBean = author;
        b.errno = author.errno;
        EventBusManager.post(b);
        // Runs after saveUser and reads the user id back from UserUtils for the follow-up profile
        // fetch.
        httpManager.getUser(UserUtils.getUserId(), null);
        TaskManager.getInstance().execTask(TaskManager.TaskId.Login, author);
        if (listener != null) {
            listener.onResponse(author);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("UserHttpManager", "active:onFailure:msg:" + msg + "_errno:" + errno);
        httpManager.checkTokenInvalid(errno);
        // Subscribers get the text mapped by getErrorMessage, while the caller listener below
        // receives the original msg.
        String m = httpManager.getErrorMessage(errno, msg);
        UserBean uBean = new UserBean(UserState.ACTIVE);
        uBean.errno = errno;
        uBean.errmsg = m;
        EventBusManager.post(uBean);
        if (listener != null) {
            listener.onFailure(error, errno, msg);
        }
    }
}
