/*
 * Sits between the network layer and a caller that wants an Integer. It reads "count" from the
 * JSON in the reply's data and posts the parsed number to the delegate; a parse problem is posted
 * to the same delegate as a failure.
 */
package com.bralefen.sdk.liveplay.moment;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpApi;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

import org.json.JSONObject;

final class MomentCountListener implements ModelRequestListener<BaseBean> {

    final ModelRequestListener delegate;

    MomentCountListener(ModelRequestListener delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(BaseBean data) {
        parseCount(data);
    }

    /**
     * A missing or non-numeric count, or data that is not JSON, throws here. For example,
     * optString yields "" and parseInt rejects it. Each such case reaches the delegate as error 2
     * with no HttpError.
     */
    public void parseCount(BaseBean baseBean) {
        try {
            JSONObject response = new JSONObject(baseBean.data);
            String count = response.optString("count");
            HttpApi.postResponse(delegate, Integer.parseInt(count));
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(null, 2, HttpApi.getErrMsg(2));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFailure(HttpError e, int eno, String errmsg) {
        HttpApi.postFailure(delegate, e, eno, errmsg);
    }
}
