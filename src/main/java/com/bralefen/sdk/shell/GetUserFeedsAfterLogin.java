/*
 * Defers loading one user's feeds until login completes, then calls getUserFeeds with the uid,
 * page size and offset captured at construction.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.FeedHttpManager;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.login.LoginListener;

final class GetUserFeedsAfterLogin implements LoginListener {
    final int pageSize;
    final String offset;
    final String uid;
    final PartnerResultCallback callback;
    final ModelRequestListener modelRequestListener;

    GetUserFeedsAfterLogin(PartnerResultCallback callback, String uid, int pageSize, String offset, ModelRequestListener modelRequestListener) {
        this.callback = callback;
        this.uid = uid;
        this.pageSize = pageSize;
        this.offset = offset;
        this.modelRequestListener = modelRequestListener;
    }

    @Override
    public void onLoginResult(int loginResultCode) {
        // Logs each login result code at debug level.
        LogUtils.d("HJSDK", "watchLive:onLoginResult:loginResultCode:" + loginResultCode);
        // Zero is success; any other code goes to callback with HJSDK's message for it, and
        // nothing is requested.
        if (loginResultCode == 0) {
            // The response goes to modelRequestListener; from this class, callback hears only of
            // login failures.
            FeedHttpManager.getInstance().getUserFeeds(uid, pageSize, offset, modelRequestListener);
        } else {
            if (callback != null) {
                callback.onFailure(loginResultCode, HJSDK.getErrorMsg(loginResultCode));
            }
        }
    }
}
