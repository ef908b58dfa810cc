/*
 * Holds a reply until login completes, then sends the captured pid, qid, content and type through
 * sendReply.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.FeedHttpManager;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.login.LoginListener;

final class SendReplyAfterLogin implements LoginListener {
    final String pid;
    final String qid;
    final String content;
    /**
     * Passed to sendReply as given.
     */
    final String type;
    final PartnerResultCallback callback;
    final ModelRequestListener modelRequestListener;

    SendReplyAfterLogin(PartnerResultCallback callback, String pid, String qid, String content, String type, ModelRequestListener modelRequestListener) {
        this.callback = callback;
        this.pid = pid;
        this.qid = qid;
        this.content = content;
        this.type = type;
        this.modelRequestListener = modelRequestListener;
    }

    @Override
    public void onLoginResult(int loginResultCode) {
        // Zero counts as success; any other code is reported to callback with HJSDK's message, and
        // nothing is sent.
        if (loginResultCode == 0) {
            // The result goes to modelRequestListener; from this class, callback hears only of
            // login failures.
            FeedHttpManager.getInstance().sendReply(pid, qid, content, type, modelRequestListener);
        } else {
            if (callback != null) {
                callback.onFailure(loginResultCode, HJSDK.getErrorMsg(loginResultCode));
            }
        }
    }
}
