/*
 * Adapts the MomentBean network listener to a PartnerResultCallback. Responses go to onSuccess
 * unchanged, and failures pass only errno and errmsg to onFailure, leaving out the HttpError
 * itself. Nothing is delivered when the callback given at construction is null.
 */
package com.bralefen.sdk.liveplay;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.liveplay.record.bean.MomentBean;

final class RecordListCallback implements ModelRequestListener<MomentBean> {
    final PartnerResultCallback callback;

    RecordListCallback(PartnerResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(MomentBean response) {
        deliverList(response);
    }

    public void deliverList(MomentBean response) {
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
