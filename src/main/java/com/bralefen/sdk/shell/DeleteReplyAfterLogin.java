/*
 * Holds a reply deletion until login finishes, then passes the captured pid and rid to
 * deleteReply.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.FeedHttpManager;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.login.LoginListener;

final class DeleteReplyAfterLogin implements LoginListener {
    final String pid;
    final String rid;
    final PartnerResultCallback callback;
    final ModelRequestListener modelRequestListener;

    DeleteReplyAfterLogin(PartnerResultCallback callback, String pid, String rid, ModelRequestListener modelRequestListener) {
        this.callback = callback;
        this.pid = pid;
        this.rid = rid;
        this.modelRequestListener = modelRequestListener;
    }

    @Override
    public void onLoginResult(int loginResultCode) {
        // Zero counts as login success; any other code reaches callback with HJSDK's message for
        // that code, and no request is sent.
        if (loginResultCode == 0) {
            // The request's result goes to modelRequestListener rather than callback.
            FeedHttpManager.getInstance().deleteReply(pid, rid, modelRequestListener);
        } else {
            if (callback != null) {
                callback.onFailure(loginResultCode, HJSDK.getErrorMsg(loginResultCode));
            }
        }
    }
}
