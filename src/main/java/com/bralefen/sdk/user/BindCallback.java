/*
 * Reports the outcome of a bind request as a UserBean in state BIND posted on the event bus.
 * onResponse casts the reply to BaseBean and passes it to onBindSuccess, which returns the source
 * and rid given at construction as a single BindBean in the binds list. onFailure posts the
 * resolved error message instead. Both paths set source, so subscribers can tell which binding the
 * event concerns.
 */
package com.bralefen.sdk.user;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.user.bean.BindBean;
import com.bralefen.sdk.user.bean.UserBean;

import java.util.ArrayList;

class BindCallback implements ModelRequestListener {
    final UserHttpManager manager;
    final String source;
    final String rid;

    BindCallback(UserHttpManager manager, String source, String rid) {
        this.manager = manager;
        this.source = source;
        this.rid = rid;
    }

    @Override
    public void onResponse(Object object) {
        BaseBean data = (BaseBean) object;
        onBindSuccess(data);
    }


    public void onBindSuccess(BaseBean data) {
        // A null reply ends here without posting, so subscribers waiting on BIND receive no event
        // for it.
        if (data == null) {
            return;
        }
        //绑定手机后设置已设置密码
        if ("mobile".equals(source)) {
            UserUtils.setHasPassword(true);
        }


        UserBean userBean = new UserBean(UserState.BIND);

        //把绑定类型和绑定的id返回给回调的客户端
        userBean.binds = new ArrayList<>();
        BindBean bean = new BindBean();
        bean.rid = rid;
        bean.source = source;

        userBean.binds.add(bean);

        // Subscribers read the outcome from errno, which is copied from the reply rather than set
        // to a fixed value.
        userBean.errno = data.errno;
        userBean.source = source;
        EventBusManager.post(userBean);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {
        manager.checkTokenInvalid(errno);
        String msg = manager.getErrorMessage(errno,errmsg);
        LogUtils.d("UserBind", "errMsg=" + msg);
        UserBean userBean = new UserBean(UserState.BIND);
        userBean.errno = errno;
        userBean.errmsg = msg;
        userBean.source = source;
        EventBusManager.post(userBean);
    }
}
