/*
 * Turns the reply to a follow request for one user into a FOLLOW UserBean on the event bus, tagged
 * with that user's id so subscribers can tell which follow finished; failures are first passed to
 * httpManager for a token check.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class FollowUserListener implements ModelRequestListener<BaseBean> {

    final String userId;
    final UserHttpManager httpManager;

    FollowUserListener(UserHttpManager httpManager, String userId) {
        this.httpManager = httpManager;
        this.userId = userId;
    }

    @Override
    public void onResponse(BaseBean moduleObj) {
        handleFollowResponse(moduleObj);
    }

    public void handleFollowResponse(BaseBean response) {
        LogUtils.d("UserHttpManager", "followUser:onResponse:response=" + response);
        // A null reply posts nothing, so subscribers waiting on this user get no event.
        if (response == null) {
            return;
        }
        UserBean b = new UserBean(UserState.FOLLOW);
        b.errno = response.errno;
        LogUtils.d("UserHttpManager", "followUser:onResponse:bean.errno=" + b.errno);
        b.mUserId = userId;
        EventBusManager.post(b);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("UserHttpManager", "followUser:onFailure:errno=" + errno + "msg=" + msg);
        httpManager.checkTokenInvalid(errno);
        UserBean b = new UserBean(UserState.FOLLOW);
        b.mUserId = userId;
        b.errno = errno;
        // Unlike the activation path, the raw server message is posted without mapping through
        // getErrorMessage.
        b.errmsg = msg;
        EventBusManager.post(b);
    }
}
