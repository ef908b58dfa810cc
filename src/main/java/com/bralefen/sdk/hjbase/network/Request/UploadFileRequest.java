/*
 * Uploads one file as a multipart form and parses the reply as JSON. onResponse checks for a
 * listener and a response, then reads and parses the body. It hands the result or an HttpError to
 * a runnable through postOnMain. Failures use code 1 for a missing response and code 2 for an
 * unreadable or non-JSON body.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileRequest extends HttpRequest<JSONObject> {

    /**
     * Set only by the URL-and-file constructor, which also fixes the method code to 1.
     */
    private File file = null;

    public UploadFileRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    public UploadFileRequest(String url, File file, HttpListener listener) {
        this(1, url, listener);
        this.file = file;
    }

    @Override
    public RequestBody getRequestBody() {

        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Builds a single form part named uploadid, with the filename avatar and the content type
        // octet-stream.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uploadid", "avatar", fileBody)
                .build();

        return requestBody;
    }

    @Override
    public void onResponse(Response response) {
        if (mListener == null) {
            return;
        }
        if (response == null) {
            onFailure(new HttpError("", 1));
            return;
        }
        JSONObject object = null;
        Exception ex = null;
        try {
            String json = response.body().string();
            object = new JSONObject(json);
        } catch (JSONException e) {
            ex = e;
        } catch (IOException e2) {
            ex = e2;
        }
        if (ex != null) {
            LogUtils.printStackTrace(ex);
            onFailure(new HttpError("", 2));
            return;
        }
        // Because object has the static type JSONObject, this call selects the protected overload
        // below rather than recursing into this method.
        onResponse(object);
    }

    protected void onResponse(JSONObject response) {
        postOnMain(new UploadSuccessRunnable(this, response));
    }

    @Override
    public void onFailure(HttpError error) {
        // With no listener, failures are dropped instead of posted.
        if (mListener == null) {
            return;
        }
        postOnMain(new UploadFailureRunnable(this, error));
    }
}
