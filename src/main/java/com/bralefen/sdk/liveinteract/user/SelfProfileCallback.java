package com.bralefen.sdk.liveinteract.user;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

class SelfProfileCallback implements ModelRequestListener {

    final ProfileCardProxy proxy;

    SelfProfileCallback(ProfileCardProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onResponse(Object t) {
        this.notifyProfileLoaded((AuthorBean)t);
    }

    public void notifyProfileLoaded(AuthorBean t) {
        this.proxy.requestSuccess(t.uid, t.getVerifiedName(), t.avatar, t.followers, t.level, this.proxy.genderToInt(t.gender));
    }

    @Override
    public void onFailure(HttpError error, int errorCode, String message) {
        this.proxy.requestFail();
    }
}
