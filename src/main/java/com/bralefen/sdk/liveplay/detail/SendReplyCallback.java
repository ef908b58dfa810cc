/*
 * Runs once login finishes for a pending reply: it marks the reply as sent, sends the activity's
 * current draft, and closes the edit panels when they were forced open.
 */
package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.liveplay.login.LoginHelper;

class SendReplyCallback implements LoginHelper.LoginCallback {
    final ReplyMessageHandler handler;

    SendReplyCallback(ReplyMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLoginSuccess() {
        // Skipped once the screen is finishing.
        if (handler.activity.isFinishing()) return;

        handler.activity.editFragment.showSystemInputMethodImmediately();
        handler.activity.replySent = true;
        handler.activity.inputPending = false;
        handler.activity.sendReply(handler.activity.replySendInfo);
        if (handler.activity.editFragment.forceShow){
            handler.activity.editFragment.hideAllPanel();
        }
    }
}
