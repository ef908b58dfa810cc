/*
 * Relays a BaseBean response, or a request failure, to a partner callback without changing either.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

final class DeleteFeedListener implements ModelRequestListener<BaseBean> {
    /**
     * May be null, in which case both outcomes are silently dropped.
     */
    final PartnerResultCallback callback;

    DeleteFeedListener(PartnerResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(BaseBean data) {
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
