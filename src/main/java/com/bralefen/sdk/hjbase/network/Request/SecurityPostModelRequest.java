/*
 * A model request that sends its params as Gson JSON, passed through ResponseDecoder.encode, as
 * UTF-8 plain text. It turns the reply into a decoded string for ModelRequest: getData takes the
 * data field when errno is 0 and otherwise decodes the whole body.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.security.ResponseDecoder;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityPostModelRequest<T> extends ModelRequest {


    public SecurityPostModelRequest(String url, ModelRequestListener modelListener) {
        // Uses method code 1 when no method is given.
        this(1, url, modelListener);
    }

    public SecurityPostModelRequest(int method, String url, ModelRequestListener modelListener) {
        super(method, url, modelListener);
    }

    @Override
    protected String getData(Response response) {
        String data = "";
        try {
            String bodyStr = response.body().string();
            LogUtils.d("SecurityPostModelRequest", "getData:bodyStr:" + bodyStr);
            String json = null;
            try {
                JSONObject jsonObject = new JSONObject(bodyStr);
                // A nonzero errno or a body that is not a JSON object falls back to decoding the
                // full body text; for example, {"errno":3} is decoded as a whole.
                if (jsonObject.getInt("errno") == 0) {
                    json = jsonObject.getString("data");
                } else {
                    json = bodyStr;
                }
            } catch (JSONException e) {
                json = bodyStr;
                e.printStackTrace();
            }
            data = ResponseDecoder.decode(json);
            LogUtils.d("SecurityPostModelRequest", "getData:data:" + data);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(new HttpError(e), 2, "解析失败");
            data = null;
        }
        return data;
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            json = GsonUtils.toJson(mSecurityPostParams);
        }
        LogUtils.d("SecurityPostModelRequest", "getRequestBody:json:" + json);
        String jcontent = ResponseDecoder.encode(json);
        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), jcontent);
    }
}
