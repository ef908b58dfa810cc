/*
 * Partner result callback holding a DetailTopBar; its success and failure handlers return without
 * changing the top bar.
 */
package com.bralefen.sdk.liveplay.detail.view;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

class ShareCallback implements PartnerResultCallback<Object> {

    final DetailTopBar topBar;

    ShareCallback(DetailTopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onFailure(int i, String s) {

    }
}
