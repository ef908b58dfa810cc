/*
 * Turns the result of reporting a feed item into a UserBean tagged UserState.REPORTFEED on the
 * event bus, holding the reported item's relate id. The response body is not read. On failure the
 * error number is first checked by UserHttpManager.checkTokenInvalid and then set on the event,
 * without the server message.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.UserBean;

class ReportFeedListener implements ModelRequestListener<BaseBean> {

    final UserHttpManager httpManager;
    final String relateId;
    ReportFeedListener(UserHttpManager manager, String rid){
        httpManager = manager;
        relateId = rid;
    }
    @Override
    public void onResponse(BaseBean object) {
        onReportFeedResponse(object);
    }

    public void onReportFeedResponse(BaseBean response){
        UserBean userBean = new UserBean(UserState.REPORTFEED);
        userBean.mRelateId = relateId;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError httpError, int errno, String msg) {
        httpManager.checkTokenInvalid(errno);
        UserBean userBean = new UserBean(UserState.REPORTFEED);
        userBean.mRelateId = relateId;
        userBean.errno = errno;
        EventBusManager.post(userBean);
    }
}
