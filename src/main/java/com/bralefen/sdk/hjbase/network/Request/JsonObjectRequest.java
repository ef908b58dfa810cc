/*
 * Parses a response body into a JSONObject and delivers either the object or an HttpError to the
 * listener through postOnMain.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends HttpRequest<JSONObject> {


    public JsonObjectRequest(String url, HttpListener listener) {
        this(0, url, listener);
    }

    public JsonObjectRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    @Override
    public void onResponse(Response response) {
        // With no listener, nothing is parsed or posted.
        if (mListener == null) {
            return;
        }
        // Error type 1 marks a missing response; type 2 below marks a body that could not be read
        // or is not a JSON object.
        if (response == null) {
            onFailure(new HttpError("", 1));
            return;
        }
        JSONObject json = null;
        Exception error = null;
        try {
            // string() reads the whole body into memory, so a body holding an array or plain text
            // fails here with a JSONException.
            json = new JSONObject(response.body().string());
        } catch (JSONException | IOException e) {
            error = e;
        }
        if (error != null) {
            LogUtils.printStackTrace(error);
            onFailure(new HttpError("", 2));
            return;
        }
        onResponse(json);
    }

    protected void onResponse(JSONObject jsonObject) {
        postOnMain(new JsonObjectSuccessRunnable(this, jsonObject));
    }

    @Override
    public void onFailure(HttpError error) {
        if (mListener == null) {
            return;
        }
        postOnMain(new JsonObjectFailureRunnable(this, error));
    }
}
