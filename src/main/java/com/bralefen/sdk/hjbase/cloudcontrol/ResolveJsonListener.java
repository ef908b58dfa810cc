/*
 * Handles a config response by logging it and passing its data string to
 * ControlManager.resolveJson with false as the second argument. A null response or empty data is
 * logged as null and skipped, and a failure is only logged with its error message. requestName
 * serves only to label the log lines.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class ResolveJsonListener implements ModelRequestListener<BaseBean> {


    final ControlManager manager;

    final String requestName;

    ResolveJsonListener(ControlManager manager, String requestName) {
        this.manager = manager;
        this.requestName = requestName;
    }

    @Override
    public void onResponse(BaseBean bean) {
        handleResponse(bean);
    }

    public void handleResponse(BaseBean response) {

        if (response == null || TextUtils.isEmpty(response.data)) {
            LogUtils.d("ControlManager","请求:" + requestName + ", 返回结果：" + "null");
            return;
        }

        LogUtils.d("ControlManager","请求:" + requestName + ", 返回结果：" + response.data);
        // Passing false here is the only difference from ForceResolveJsonListener, which passes
        // true.
        manager.resolveJson(response.data, false);
    }

    @Override
    public void onFailure(HttpError error, int errno, String errmsg) {

        LogUtils.d("ControlManager","请求:" + requestName + ", 返回结果：" + "失败，" + errmsg);
    }
}
