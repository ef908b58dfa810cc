/*
 * Handles the reply to a silent login, where no dialog exists, so it does the session work itself.
 * On success it saves the user, sets the statistics user id, marks the login, runs the Login task,
 * and notifies the listener and the partner callback. It then refreshes the blacklist, push,
 * payment types and the user record. On failure it resets the token state and reports
 * LOGIN_ERROR_SERVER.
 */
package com.bralefen.sdk.login;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.ApiError;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.manager.TaskManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjpay.utils.PayHelper;
import com.bralefen.sdk.imchat.push.PushHelper;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.sdk.user.blacklist.BlackManager;
import com.qihoo.sdk.report.QHStatAgent;

final class SilentLoginListener implements ModelRequestListener {
    final LoginListener listener;

    SilentLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object result) {
        onAuthorLoaded((AuthorBean) result);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("LoginDialog", "fastLogin:onFailure:msg:" + msg + "_errno:" + errno);

        // With no logged-in user the error code is passed to checkTokenInvalid; otherwise the
        // stored token is cleared.
        if (!UserUtils.isLogin()) {
            UserHttpManager.getInstance().checkTokenInvalid(errno);
        } else {
            UserHttpManager.getInstance().clearToken();
        }

        if (listener != null) {
            listener.onLoginResult(LoginListener.LOGIN_ERROR_SERVER);
        }


        // The partner callback is told only for the invalid third-party token error, and only
        // after the listener has been told.
        if (errno == ApiError.ERR_THIRDPARTY_TOKEN_NOT_VALID) {
            PartnerLoginCallback callback = SDKCore.getInstance().mPartnerLoginCallback;
            if (callback != null) {
                callback.onPartnerLoginFail(UserManager.getInstance().getPartnerInfo().thirdPartyID, UserManager.getInstance().getPartnerInfo().thirdPartyToken);
            }
        }
    }

    public void onAuthorLoaded(AuthorBean result) {
        // A null result reports nothing to the listener.
        if (result == null) {
            return;
        }
        // The user is saved first, before the Login task runs, before the listener is told, and
        // before UserUtils.getUserId is read for the callback.
        UserManager.saveUser(result);
        QHStatAgent.setUserId(AppConfig.getAppContext(), result.uid);
        UserManager.onLoginSuccess();

        //任务管理
        TaskManager.getInstance().execTask(TaskManager.TaskId.Login, result);

        if (listener != null) {
            listener.onLoginResult(LoginListener.LOGIN_SUCCESS);
        }

        PartnerLoginCallback callback = SDKCore.getInstance().mPartnerLoginCallback;
        if (callback != null) {
            String uid = UserUtils.getUserId();
            callback.onPartnerLoginSuccess(UserManager.getInstance().getPartnerInfo().thirdPartyID, UserManager.getInstance().getPartnerInfo().thirdPartyToken, uid);
        }

        //更新黑名单
        BlackManager.getInstance().updateDatabaseBlackList();

        //推送
        PushHelper.getInstance().init();

        //初始化支付
        PayHelper.initPayType(new SilentLoginPayInitListener(SilentLoginListener.this), false);

        // Fetches the user record again by id, with no listener for the reply.
        UserHttpManager.getInstance().getUser(UserUtils.getUserId(), null);
    }
}
