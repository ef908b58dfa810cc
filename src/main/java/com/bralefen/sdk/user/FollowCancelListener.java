/*
 * Reports the result of an unfollow request as a UserBean tagged UserState.FOLLOWCANCEL on the
 * event bus, with the target user id set. Both paths write to the debug log, and the response body
 * is only logged. On failure the error number goes to UserHttpManager.checkTokenInvalid before the
 * event is posted, and the event then carries errno and the server message.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class FollowCancelListener implements ModelRequestListener<BaseBean> {

    final UserHttpManager httpManager;
    /**
     * Id of the user being unfollowed, copied into every posted event.
     */
    final String userId;

    FollowCancelListener(UserHttpManager manager, String uid){
        httpManager = manager;
        userId = uid;
    }

    @Override
    public void onResponse(BaseBean object) {
        onFollowCancelResponse(object);
    }

    public void onFollowCancelResponse(BaseBean response){
        LogUtils.d("UserHttpManager", "followCancel:onResponse:response="+response);
        UserBean userBean = new UserBean(UserState.FOLLOWCANCEL);
        userBean.mUserId = userId;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError httpError, int errno, String msg) {
        LogUtils.d("UserHttpManager", "followCancel:onFailure:errno="+errno+"msg="+msg);
        httpManager.checkTokenInvalid(errno);
        UserBean userBean = new UserBean(UserState.FOLLOWCANCEL);
        userBean.mUserId = userId;
        userBean.errno = errno;
        userBean.errmsg = msg;
        EventBusManager.post(userBean);
    }
}
