/*
 * Handles the server reply to an unblock request for one uid. Success deletes the uid's row and,
 * if the set is loaded, drops it from the manager's in-memory set, then posts a BLACKCANCELUSER
 * event. Failure posts the same event carrying errno, so subscribers read errno to tell the two
 * outcomes apart. A toast appears only when showToast was set.
 */
package com.bralefen.sdk.user.blacklist;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.UserState;
import com.bralefen.sdk.user.bean.UserBean;

class BlackCancelUserListener implements ModelRequestListener<BaseBean> {

    final BlackManager manager;
    final String uid;
    final boolean showToast;

    BlackCancelUserListener(BlackManager manager, String uid, boolean showToast) {
        this.manager = manager;
        this.uid = uid;
        this.showToast = showToast;
    }

    @Override
    public void onResponse(BaseBean result) {
        handleCancelResult(result);
    }


    /**
     * The result body is never inspected, so any response counts as success.
     */
    public void handleCancelResult(BaseBean result) {

        manager.removeLocalBlack(uid);
        //同时从内存中的黑名单集合移除
        if (manager.localBlackSetUid != null) {
            manager.localBlackSetUid.remove(uid);
        }
        //发送移出黑名单成功消息
        UserBean bean = new UserBean(UserState.BLACKCANCELUSER);
        bean.mUserId = uid;
        EventBusManager.post(bean);

        //成功提示
        if (showToast) {
            ToastUtils.showShort(AppConfig.getAppContext(), "移出黑名单成功");
        }
    }

    @Override
    public void onFailure(HttpError httpError, int errno, String errmsg) {

        UserBean bean = new UserBean(UserState.BLACKCANCELUSER);
        bean.mUserId = uid;
        bean.errno = errno;
        EventBusManager.post(bean);

        //错误提示
        if (showToast) {
            ToastUtils.showShort(AppConfig.getAppContext(), "移出黑名单失败");
        }
    }

}
