package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

class PartnerCallback2 implements PartnerResultCallback<Object> {
    final BaseInteractFragment fragment;

    PartnerCallback2(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure(int i, String s) {
    }

    public void onSuccess(Object obj) {
    }
}
