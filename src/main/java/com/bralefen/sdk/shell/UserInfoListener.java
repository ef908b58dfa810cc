/*
 * Relays an AuthorBean response, or a request failure, to a partner callback without changing
 * either.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

final class UserInfoListener implements ModelRequestListener<AuthorBean> {
    /**
     * When null, responses and failures are silently ignored.
     */
    final PartnerResultCallback callback;

    UserInfoListener(PartnerResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(AuthorBean data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        if (callback != null) {
            callback.onFailure(errno, msg);
        }
    }
}
