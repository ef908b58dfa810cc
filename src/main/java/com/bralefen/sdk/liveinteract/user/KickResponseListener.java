/*
 * Handles the server reply to a kick request for one user on behalf of DialogUserProfileManager.
 * On success it records the user in the KickUserListManager singleton, shows a success toast,
 * hides the dialog and tells the manager's kickListener. On failure it chooses a toast from the
 * error code. Both paths do nothing once the manager reports its activity gone, so no toast or
 * dialog call reaches a closed screen.
 */
package com.bralefen.sdk.liveinteract.user;

import android.text.TextUtils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class KickResponseListener implements ModelRequestListener<BaseBean> {

    final DialogUserProfileManager manager;
    final String userId;

    KickResponseListener(DialogUserProfileManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void onResponse(BaseBean response) {
        this.handleKickSuccess(response);
    }

    public void handleKickSuccess(BaseBean bean) {
        // The guard is checked first, so the kicked-user list is also left unchanged when the
        // screen has closed.
        if(!this.manager.isActivityGone()) {
            KickUserListManager.getInstance().add(this.userId);
            ToastUtils.showShort(AppConfig.getAppContext(), R.string.hj_ui_kick_success);
            this.manager.hiddenDialog();
            if(this.manager.kickListener != null) {
                this.manager.kickListener.kickSuccess(this.userId);
            }

        }
    }

    @Override
    public void onFailure(HttpError error, int errorCode, String message) {
        if(!this.manager.isActivityGone()) {
            // Code 1621 gets a fixed "already kicked out of the live room" toast. Code 1613 shows
            // the server message, or the generic "kick failed, try again later" text when that
            // message is null or empty. Any other code gets the generic text.
            if(errorCode == 1621) {
                ToastUtils.showShort(AppConfig.getAppContext(), "该用户已被踢出直播间");
            } else if(errorCode == 1613) {
                if(TextUtils.isEmpty(message)) {
                    ToastUtils.showShort(AppConfig.getAppContext(), "踢人失败，请稍后重试");
                } else {
                    ToastUtils.showShort(AppConfig.getAppContext(), message);
                }
            } else {
                ToastUtils.showShort(AppConfig.getAppContext(), "踢人失败，请稍后重试");
            }
        }

    }
}
