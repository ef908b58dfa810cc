/*
 * Delivers a BaseBean result to a model request's listener when run, reading the listener field
 * only at that moment.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.base.BaseBean;

class ModelSuccessRunnable implements Runnable {

    final ModelRequest request;
    final BaseBean bean;

    ModelSuccessRunnable(ModelRequest request, BaseBean bean) {
        this.request = request;
        this.bean = bean;
    }

    @Override
    public void run() {
        request.mModelListener.onResponse(bean);
    }
}
