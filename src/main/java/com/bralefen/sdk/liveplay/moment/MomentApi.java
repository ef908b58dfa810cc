/*
 * Builds GET requests for a video's moment count and moment list and queues them on HttpClient.
 * The count request is wrapped in MomentCountListener, which turns the raw reply into an Integer
 * before the caller's listener sees it. The list request hands the caller's listener to the
 * request unchanged.
 */
package com.bralefen.sdk.liveplay.moment;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.liveplay.record.bean.MomentBean;

/**
 * 时刻列表 Api
 */
public class MomentApi {
    /**
     * 获取时刻数量
     *
     * @param listener  请求回调，回调里传回的是时刻数量，可直接使用
     * @param relateId  视频 id
     */
    public static void requestMomentCount(ModelRequestListener<Integer> listener, String relateId) {
        // The type is a wildcard because the wrapping listener receives a BaseBean, not the
        // Integer the caller expects.
        ModelRequest<?> request = new ModelRequest<>(HttpConstant.FEED.MOMENT_COUNT, new MomentCountListener(listener));
        request.addGetParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }

    /**
     * 获取时刻列表
     *
     * @param listener  请求回调，回调里传回的是时刻列表，可直接使用
     * @param offset    页面偏移，默认传0
     * @param relateId  视频 id
     */
    public static void requestMomentList(ModelRequestListener<MomentBean> listener, String relateId, String offset) {
        // A null or empty offset falls back to "0", the first page.
        if (TextUtils.isEmpty(offset)) {
            offset = "0";
        }

        ModelRequest<MomentBean> request = new ModelRequest<>(HttpConstant.FEED.MOMENT_LIST, listener);
        request.addGetParameter("relateid", relateId);
        request.addGetParameter("offset", String.valueOf(offset));
        HttpClient.addRequest(request);
    }
}
