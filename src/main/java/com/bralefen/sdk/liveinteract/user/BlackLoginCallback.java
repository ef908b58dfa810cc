/*
 * Login-gated handler for the profile card's block button. Once the activity is still alive after
 * login, it hides the card, then unblocks an already blocked user at once or asks for confirmation
 * before blocking.
 */
package com.bralefen.sdk.liveinteract.user;

import com.bralefen.sdk.user.blacklist.BlackManager;
import com.bralefen.sdk.user.login.LoginHelper;

class BlackLoginCallback implements LoginHelper.LoginCallback {
    final DialogUserProfileManager manager;
    BlackLoginCallback(DialogUserProfileManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoginSuccess() {
        if(manager.isActivityGone()) {
            return;
        }
        manager.hiddenDialog();
        if (BlackManager.getInstance().isUserBlackedByMeFromSet(manager.userId)) {
            BlackManager.getInstance().blackCancelUser(manager.userId, true);
        } else {
            manager.confirmBlack();
        }
    }
}
