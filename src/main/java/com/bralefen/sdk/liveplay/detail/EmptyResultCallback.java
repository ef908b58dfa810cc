package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

/**
 * An empty result callback, nothing will happen when calling back.
 */
class EmptyResultCallback implements PartnerResultCallback<Object> {

    final DetailBaseActivity activity;

    EmptyResultCallback(DetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // empty result callback, nothing will happen when calling this method.
    }

    @Override
    public void onFailure(int errno, String msg) {
        // empty result callback, nothing will happen when calling this method.
    }
}
