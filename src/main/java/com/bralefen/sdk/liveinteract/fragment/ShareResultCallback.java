/*
 * Receives share results and ignores both success and failure.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

class ShareResultCallback implements PartnerResultCallback<Object> {
    final BaseInteractFragment fragment;

    ShareResultCallback(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure(int errno, String error) {
    }

    public void onSuccess(Object obj) {
    }
}
