/*
 * Stores a loaded AuthorBean on DialogUserProfileManager and asks it to bind the author info,
 * unless its activity is gone. A failed request is ignored, so the manager keeps its current
 * author.
 */
package com.bralefen.sdk.liveinteract.user;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

class ProfileResponseListener implements ModelRequestListener<AuthorBean> {

    final DialogUserProfileManager manager;

    ProfileResponseListener(DialogUserProfileManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(AuthorBean response) {
        this.handleProfileLoaded(response);
    }

    public void handleProfileLoaded(AuthorBean author) {
        if(!this.manager.isActivityGone()) {
            // bindAuthorInfo takes no arguments and works from the manager's state, so the author
            // field must be set first.
            this.manager.author = author;
            this.manager.bindAuthorInfo();
        }
    }

    @Override
    public void onFailure(HttpError error, int errorCode, String message) {
    }
}
