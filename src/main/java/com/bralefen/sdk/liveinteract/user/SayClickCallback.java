/*
 * Runs after a login finishes for the manager's "say" action. If the activity is still there, it
 * hides the dialog. It then passes the manager's userId to toSayListener, but only when a listener
 * is set and the id is non-empty.
 */
package com.bralefen.sdk.liveinteract.user;

import android.text.TextUtils;

import com.bralefen.sdk.user.login.LoginHelper;

class SayClickCallback implements LoginHelper.LoginCallback {

    final DialogUserProfileManager manager;

    SayClickCallback(DialogUserProfileManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoginSuccess() {
        if(!this.manager.isActivityGone()) {
            this.manager.hiddenDialog();
            if(this.manager.toSayListener != null && !TextUtils.isEmpty(this.manager.userId)) {
                this.manager.toSayListener.onClickToSay(this.manager.userId);
            }

        }
    }
}
