/*
 * Receives another user's profile, fetched through UserHttpManager.getUser, for ProfileCardProxy.
 * It passes uid, verified name, avatar, followers, level and converted gender to requestSuccess. A
 * failed request calls requestFail instead.
 */
package com.bralefen.sdk.liveinteract.user;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

class UserProfileCallback implements ModelRequestListener {

    final ProfileCardProxy proxy;

    UserProfileCallback(ProfileCardProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onResponse(Object response) {
        // The raw listener receives Object, so the response is cast to AuthorBean. A response of
        // another type would throw here.
        this.notifyProfileLoaded((AuthorBean)response);
    }

    public void notifyProfileLoaded(AuthorBean author) {
        this.proxy.requestSuccess(author.uid, author.getVerifiedName(), author.avatar, author.followers, author.level, this.proxy.genderToInt(author.gender));
    }

    @Override
    public void onFailure(HttpError error, int errorCode, String message) {
        this.proxy.requestFail();
    }
}
