/*
 * Login callback bound to a SecretLiveView; a cancelled login does nothing and leaves the view
 * unchanged.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import com.bralefen.sdk.user.login.LoginHelper;

class LoginCallback implements LoginHelper.LoginCallback {
    final SecretLiveView liveView;

    LoginCallback(SecretLiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public void onCancel() {

    }
}
