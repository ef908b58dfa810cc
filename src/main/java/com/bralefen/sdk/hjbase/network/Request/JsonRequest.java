/*
 * Parses the whole response body as a JSONObject and sorts it into success or failure for a
 * JsonRequestListener, held apart from the base listener, which is passed as null. A missing or
 * non-JSON body fails with type and code 2. A nonzero errno fails with errno and errmsg. Otherwise
 * the object is posted to the main thread. Transport failures from the base path are rerouted with
 * their error type as the code.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回整个 JSONObject 的请求；errno 不为 0 时回调 onFailure(error, errno, errmsg)
 */
public class JsonRequest extends HttpRequest<JSONObject> {

    protected final JsonRequestListener mJsonListener;

    public JsonRequest(String url, JsonRequestListener listener) {
        this(0, url, listener);
    }

    public JsonRequest(int method, String url, JsonRequestListener listener) {
        super(method, url, null);
        this.mJsonListener = listener;
    }

    @Override
    public void onResponse(Response response) {
        if (mJsonListener == null) {
            if (response != null) {
                response.close();
            }
            return;
        }
        JSONObject json = parseJsonObj(response);
        if (json == null) {
            onFailure(new HttpError("解析失败", 2), 2, "解析失败");
            return;
        }
        // optInt yields 0 when errno is absent or not numeric, so such a body counts as success.
        int errno = json.optInt("errno");
        if (errno != 0) {
            String errmsg = json.optString("errmsg");
            onFailure(new HttpError(errmsg, -1), errno, errmsg);
            return;
        }
        postOnMain(new JsonSuccessRunnable(this, json));
    }

    protected JSONObject parseJsonObj(Response response) {
        if (response == null) {
            return null;
        }
        try {
            // Reading string() consumes the body and closes it.
            return new JSONObject(response.body().string());
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onFailure(HttpError error) {
        onFailure(error, error.getErrorType(), error.getMessage());
    }

    protected void onFailure(HttpError error, int errno, String errmsg) {
        if (mJsonListener == null) {
            return;
        }
        postOnMain(new JsonFailureRunnable(this, error, errno, errmsg));
    }
}
