/*
 * Defers fetching the focus list until login completes, then requests it starting from the
 * captured offset.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.FeedHttpManager;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.login.LoginListener;

final class GetFocusFeedsAfterLogin implements LoginListener {
    final String offset;
    final PartnerResultCallback callback;
    final ModelRequestListener modelRequestListener;

    GetFocusFeedsAfterLogin(PartnerResultCallback callback, String offset, ModelRequestListener modelRequestListener) {
        this.callback = callback;
        this.offset = offset;
        this.modelRequestListener = modelRequestListener;
    }

    @Override
    public void onLoginResult(int loginResultCode) {
        // Every login result code is logged at debug level before it is acted on.
        LogUtils.d("HJSDK", "watchLive:onLoginResult:loginResultCode:" + loginResultCode);
        // Zero counts as success; any other code is passed to callback with HJSDK's message, and
        // no request is made.
        if (loginResultCode == 0) {
            // Results arrive at modelRequestListener, not callback.
            FeedHttpManager.getInstance().getFocusList(offset, modelRequestListener);
        } else {
            if (callback != null) {
                callback.onFailure(loginResultCode, HJSDK.getErrorMsg(loginResultCode));
            }
        }
    }
}
