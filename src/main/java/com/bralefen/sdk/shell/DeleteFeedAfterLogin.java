/*
 * Holds a feed deletion until login finishes, then uses the id and result targets captured at
 * construction once onLoginResult arrives.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.FeedHttpManager;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.login.LoginListener;

final class DeleteFeedAfterLogin implements LoginListener {
    final String relateId;
    final PartnerResultCallback callback;
    final ModelRequestListener modelRequestListener;

    DeleteFeedAfterLogin(PartnerResultCallback callback, String relateId, ModelRequestListener modelRequestListener) {
        this.callback = callback;
        this.relateId = relateId;
        this.modelRequestListener = modelRequestListener;
    }

    @Override
    public void onLoginResult(int loginResultCode) {
        // Zero counts as login success; any other code goes to callback along with HJSDK's message
        // for that code.
        if (loginResultCode == 0) {
            // The delete's result goes to modelRequestListener, not to callback.
            FeedHttpManager.getInstance().deleteFeed(relateId, modelRequestListener);
        } else {
            if (callback != null) {
                callback.onFailure(loginResultCode, HJSDK.getErrorMsg(loginResultCode));
            }
        }
    }
}
