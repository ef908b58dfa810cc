/*
 * Handles the reply to a user fetch: a returned author is saved through UserManager and broadcast
 * as a GETUSER UserBean, and a failure is checked for token problems and broadcast with its error
 * number and message.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.user.bean.UserBean;

class GetUserListener implements ModelRequestListener<AuthorBean> {

    final UserHttpManager httpManager;

    GetUserListener(UserHttpManager httpManager) {
        this.httpManager = httpManager;
    }

    @Override
    public void onResponse(AuthorBean moduleObj) {
        handleUserResponse(moduleObj);
    }

    public void handleUserResponse(AuthorBean author) {
        // A null author is dropped silently, without saving or posting.
        if (author == null) {
            return;
        }
        // Saving comes before posting, so the save has already run when subscribers receive the
        // event.
        UserManager.saveUser(author);
        UserBean b = new UserBean();
        b.type = UserState.GETUSER;
        b.anchorBean = author;
        b.errno = author.errno;
        EventBusManager.post(b);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        LogUtils.d("UserHttpManager", "getUser:onFailure:msg = " + msg + "errno=" + errno);
        httpManager.checkTokenInvalid(errno);
        UserBean b = new UserBean();
        b.type = UserState.GETUSER;
        b.errno = errno;
        b.errmsg = msg;
        EventBusManager.post(b);
    }

}
