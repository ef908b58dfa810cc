/*
 * Loads verification info and reports it as a UserBean in state GETVERIFIEDINFO on the event bus.
 * On success it copies errno and the verifiedinfo object into the event and, when that object is
 * present, stores two hide flags through UserUtils before posting. On failure it runs the
 * manager's token check and posts the resolved message.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.sdk.user.bean.VerifiedInfoData;

class VerifiedInfoCallback implements ModelRequestListener {
    final UserHttpManager manager;

    VerifiedInfoCallback(UserHttpManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object object) {
        VerifiedInfoData data = (VerifiedInfoData) object;
        onVerifiedInfoLoaded(data);
    }

    public void onVerifiedInfoLoaded(VerifiedInfoData data) {
        if (data == null) {
            return;
        }
        UserBean userBean = new UserBean(UserState.GETVERIFIEDINFO);
        userBean.errno = data.errno;
        userBean.verifiedInfo = data.verifiedinfo;
        // When verifiedinfo is absent, the stored flags keep their previous values, but the event
        // is still posted.
        if (userBean.verifiedInfo != null) {
            // The match ignores case through toUpperCase, so "y" or "Y" stores true and any other
            // value stores false.
            if ("Y".equals(userBean.verifiedInfo.hide_realname.toUpperCase())) {
                UserUtils.setVerifiedHideRealName(true);
            } else {
                UserUtils.setVerifiedHideRealName(false);
            }
            if ("Y".equals(userBean.verifiedInfo.hide_credentials.toUpperCase())) {
                UserUtils.setVerifiedHideCerdentials(true);
            } else {
                UserUtils.setVerifiedHideCerdentials(false);
            }
        }
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        String msg = manager.getErrorMessage(errno,errmsg);
        UserBean userBean = new UserBean(UserState.GETVERIFIEDINFO);
        userBean.errno = errno;
        userBean.errmsg = msg;
        EventBusManager.post(userBean);
    }
}
