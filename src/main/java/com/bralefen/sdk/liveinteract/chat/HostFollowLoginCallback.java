/*
 * After login, follows the author shown in a HostFocusView, passing the feed's relateid with the
 * request.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.app.Activity;

import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.login.LoginHelper;

class HostFollowLoginCallback implements LoginHelper.LoginCallback {

    final HostFocusView view;

    HostFollowLoginCallback(HostFocusView view) {
        this.view = view;
    }

    @Override
    public void onLoginSuccess() {
        // The request is skipped when the view has no context or its Activity is finishing. The
        // context is cast to Activity here.
        if (view.getContext() == null || ((Activity) view.getContext()).isFinishing()) {
            return;
        }
        // Pending messages 0 and 1 on the view's handler are removed before the follow request is
        // sent.
        view.handler.removeMessages(0);
        view.handler.removeMessages(1);
        UserHttpManager.getInstance().followUser(view.focusInfo.author.uid, view.focusInfo.feed.relateid, null);
    }
}
