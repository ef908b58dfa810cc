/*
 * Receives the full blacklist fetched by BlackManager.updateDatabaseBlackList, passes its users to
 * syncLocalBlackList, then posts a BLACKLISTUPDATESUCCES event.
 */
package com.bralefen.sdk.user.blacklist;

import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.UserState;
import com.bralefen.sdk.user.bean.UserBean;

class BlackListUpdateListener implements ModelRequestListener<BlackListBean> {

    BlackListUpdateListener(BlackManager manager) {
        this.manager = manager;
    }

    final BlackManager manager;

    @Override
    public void onResponse(BlackListBean result) {
        handleBlackList(result);
    }

    /**
     * A null users list makes the sync return at once, yet the success event below is still
     * posted.
     */
    public void handleBlackList(BlackListBean result) {
        // 无论如何将本地黑名单更新
        manager.syncLocalBlackList(result.users);
        // 发布黑名单更新完成消息
        EventBusManager.post(new UserBean(UserState.BLACKLISTUPDATESUCCES));
    }

    /**
     * Failures are ignored: no event is posted, and the set and table stay as they were.
     */
    @Override
    public void onFailure(HttpError httpError, int errno, String errmsg) {
    }
}
