/*
 * Holds an avatar change until login completes, then hands the file and the callback to
 * UserManager.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserManager;

import java.io.File;

final class ModifyUserAvatarAfterLogin implements LoginListener {
    final File avatar;
    final PartnerResultCallback callback;

    ModifyUserAvatarAfterLogin(PartnerResultCallback callback, File avatar) {
        this.callback = callback;
        this.avatar = avatar;
    }

    @Override
    public void onLoginResult(int loginResultCode) {
        LogUtils.d("HJSDK", "setDescription:onLoginResult:loginResultCode:" + loginResultCode);
        // Zero counts as success; any other code goes to callback with HJSDK's message.
        if (loginResultCode == 0) {
            // Unlike the feed classes, the callback itself is passed on, so UserManager reports
            // the outcome directly to it.
            UserManager.getInstance().modifyUserAvatar(avatar, callback);
        } else {
            if (callback != null) {
                callback.onFailure(loginResultCode, HJSDK.getErrorMsg(loginResultCode));
            }
        }
    }
}
