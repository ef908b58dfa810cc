/*
 * Receives a model request's BaseBean result and hands it to handleResponse, which does nothing
 * here; failures are ignored. Subclasses can override handleResponse to act on the response.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class BeanResponseListener implements ModelRequestListener<BaseBean> {
    final BaseInteractFragment fragment;

    BeanResponseListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    public void onResponse(BaseBean obj) {
        handleResponse(obj);
    }

    public void onFailure(HttpError error, int errCode, String errMessage) {
    }
    public void handleResponse(BaseBean response){}
}
