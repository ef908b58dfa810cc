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
            if(this.manager.sayListener != null && !TextUtils.isEmpty(this.manager.sayTarget)) {
                this.manager.sayListener.onClickToSay(this.manager.sayTarget);
            }

        }
    }
}
