/*
 * A POST StringRequest that sends the security post parameters as JSON passed through
 * ResponseDecoder.encode. It unwraps the response text from its envelope and passes it through
 * ResponseDecoder.decode.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.crypto.ResponseDecoder;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityPostStringRequest extends StringRequest {

    public SecurityPostStringRequest(String url, HttpListener l) {
        super(1, url, l);
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        // With no parameters, an empty string is encoded instead of {}.
        if (mSecurityPostParams != null && mSecurityPostParams.size() >0) {
            json = GsonUtils.toJson(mSecurityPostParams);
        }
        LogUtils.d("SecurityPostStringRequest", "getRequestBody:json:", json);
        String body = ResponseDecoder.encode(json);
        return  RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), body);
    }

    @Override
    protected String parseString(Response response) {
        if (response == null) {
            return null;
        }
        try {
            String data = response.body().string();
            try {
                // If the body is JSON with errno 0, only its data field is decoded; a nonzero
                // errno or a body that is not JSON means the whole body text is decoded.
                JSONObject jsonObject = new JSONObject(data);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    data = jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return ResponseDecoder.decode(data);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
