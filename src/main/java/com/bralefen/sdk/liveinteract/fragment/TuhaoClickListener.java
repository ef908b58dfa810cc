/*
 * When a user in the entrance banner is tapped, opens that user's profile dialog for the current
 * room, and ignores null users.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.gift.view.TuhaoEnterView;

class TuhaoClickListener implements TuhaoEnterView.TuhaoClickListener {
    final BaseInteractFragment fragment;

    TuhaoClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTuhaoClick(AuthorBean user) {
        if (user != null) {
            // Called first so that mDialogUserProfileManager exists before the room id is set and
            // the dialog is shown.
            fragment.initDialogProfileManager();
            fragment.mDialogUserProfileManager.setLivedid(fragment.mRelateId);
            fragment.mDialogUserProfileManager.showDialogForUserLookAtUser(user.uid, user.getVerifiedName());
        }
    }
}
