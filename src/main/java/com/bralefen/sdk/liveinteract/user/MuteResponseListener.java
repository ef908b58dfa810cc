/*
 * Reports the result of a mute request through toasts for DialogUserProfileManager. Success shows
 * "mute succeeded" and hides the dialog, and failure shows "mute failed". Both are skipped when
 * the manager's activity is gone.
 */
package com.bralefen.sdk.liveinteract.user;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class MuteResponseListener implements ModelRequestListener<BaseBean> {
    final DialogUserProfileManager manager;

    MuteResponseListener(DialogUserProfileManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(BaseBean response) {
        this.handleMuteSuccess(response);
    }

    public void handleMuteSuccess(BaseBean bean) {
        if(!this.manager.isActivityGone()) {
            ToastUtils.showShort(AppConfig.getAppContext(), "禁言成功");
            this.manager.hiddenDialog();
        }
    }

    @Override
    public void onFailure(HttpError error, int errorCode, String message) {
        if(!this.manager.isActivityGone()) {
            if(!TextUtils.isEmpty(message));

            // The failure toast text is fixed, so the server's message is never shown to the user.
            ToastUtils.showShort(AppConfig.getAppContext(), "禁言失败");
        }

    }
}
