/*
 * Login-gated handler for the report button. After login it returns if the activity is gone,
 * otherwise it calls reportUser, which closes the card first.
 */
package com.bralefen.sdk.liveinteract.user;

import com.bralefen.sdk.user.login.LoginHelper;

class ReportLoginCallback implements LoginHelper.LoginCallback {
    final DialogUserProfileManager manager;

    ReportLoginCallback(DialogUserProfileManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoginSuccess() {
        if(manager.isActivityGone()) {
            return;
        }
        manager.reportUser();
    }
}
