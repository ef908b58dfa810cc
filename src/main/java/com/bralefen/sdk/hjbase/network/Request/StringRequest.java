/*
 * Delivers a response body as a string through postOnMain, taking the data field out of a JSON
 * envelope whose errno is 0.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StringRequest extends HttpRequest<String> implements KeepProguard {

    public StringRequest(String url, HttpListener l) {
        this(0, url, l);
    }

    public StringRequest(int method, String url, HttpListener l) {
        super(method, url, l);
    }

    @Override
    public void onResponse(Response response) {
        if (mListener == null) {
            return;
        }
        // Error type 1 marks a missing response, and type 2 below marks a body that could not be
        // read.
        if (response == null) {
            onFailure(new HttpError("", 1));
            return;
        }
        String data = parseString(response);
        if (data == null) {
            onFailure(new HttpError("", 2));
            return;
        }
        onResponse(data);
    }

    protected String parseString(Response response) {
        if (response == null) {
            return null;
        }
        try {
            // For {"errno":0,"data":"abc"} the result is abc. A nonzero errno, a missing errno or
            // data field, or a body that is not a JSON object all leave the full body text.
            String data = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(data);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    data = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onResponse(String response) {
        postOnMain(new StringSuccessRunnable(this, response));
    }

    @Override
    public void onFailure(HttpError error) {
        if (mListener == null) {
            return;
        }
        postOnMain(new StringFailureRunnable(this, error));
    }

}
