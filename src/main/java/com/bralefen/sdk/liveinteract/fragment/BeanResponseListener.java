package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class BeanResponseListener implements ModelRequestListener {
    final BaseInteractFragment fragment;

    BeanResponseListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    public void onResponse(Object obj) {
        handleResponse((BaseBean) obj);
    }

    public void onFailure(HttpError error, int errCode, String errMessage) {
    }
    public void handleResponse(BaseBean response){}
}
