/*
 * Handles the server reply to a block request for one uid. Success stores a row for the current
 * account unless one already exists, adds the uid to the manager's set if it is loaded, and posts
 * a BLACKUSER event with the reply's errno. Failure posts the same event with the failure errno.
 * Toasts appear only when showToast was set.
 */
package com.bralefen.sdk.user.blacklist;

import com.bralefen.sdk.base.db.condition.WhereBuilder;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.user.UserState;
import com.bralefen.sdk.user.bean.UserBean;

class BlackUserListener implements ModelRequestListener<BaseBean> {

    final BlackManager manager;
    final String uid;
    final boolean showToast;

    BlackUserListener(BlackManager manager, String uid, boolean showToast) {
        this.manager = manager;
        this.uid = uid;
        this.showToast = showToast;
    }

    @Override
    public void onResponse(BaseBean result) {
        handleBlackResult(result);
    }

    public void handleBlackResult(BaseBean result) {

        BlackBean blackBean = new BlackBean(uid);
        blackBean.hostUserId = UserUtils.getUserId();
        // The count check stops a second block of the same uid from adding a duplicate row.
        if (manager.database.count(BlackBean.class, WhereBuilder.where("uid", "=", uid).and("hostUserId", "=", UserUtils.getUserId())) <= 0){
            manager.database.save(blackBean);
        }

        //拉黑成功，同步到本地
        if (manager.localBlackSetUid != null) {
            // Only a loaded set is updated; a null set will pick up the new row when it loads from
            // the table.
            manager.localBlackSetUid.add(uid);
        }

        //拉黑后，发送拉黑结果消息
        if (result != null) {
            // No event is posted when the reply body is null, though the row is still saved and
            // the toast still shown.
            UserBean bean = new UserBean(UserState.BLACKUSER);
            bean.errno = result.errno;
            bean.mUserId = uid;
            EventBusManager.post(bean);
        }

        //提示拉黑成功
        if (showToast) {
            ToastUtils.showShort(AppConfig.getAppContext(), "拉黑成功");
        }
    }

    @Override
    public void onFailure(HttpError httpError, int errno, String errmsg) {

        UserBean bean = new UserBean(UserState.BLACKUSER);
        bean.mUserId = uid;
        bean.errno = errno;
        EventBusManager.post(bean);

        if (showToast) {
            // Any other errno gets the generic retry message.
            if (errno == 1121) {   //拉黑人数达到上限
                ToastUtils.showShort(AppConfig.getAppContext(), "亲，你拉黑的用户已超过限制");
            } else {
                ToastUtils.showShort(AppConfig.getAppContext(), "拉黑失败，请稍后重试");
            }
        }
    }

}
