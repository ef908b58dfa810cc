/*
 * Adapts an untyped network listener to a PartnerResultCallback for a record count. A response is
 * cast to Integer and passed to onSuccess, and a failure passes errno and errmsg to onFailure.
 * When the callback given at construction is null, either result is dropped.
 */
package com.bralefen.sdk.liveplay;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

final class RecordCountCallback implements ModelRequestListener {
    final PartnerResultCallback callback;

    RecordCountCallback(PartnerResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        deliverCount((Integer) response);
    }

    public void deliverCount(Integer response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onFailure(HttpError e, int errno, String errmsg) {
        if (callback != null) {
            callback.onFailure(errno, errmsg);
        }
    }

}
