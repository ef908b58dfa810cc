/*
 * A JSON request whose body and reply both pass through ResponseDecoder. The params are serialized
 * with Gson, encoded and sent as UTF-8 plain text. The reply is taken from its errno/data
 * envelope, decoded and parsed into a JSONObject.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.security.ResponseDecoder;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityPostJsonRequest extends JsonRequest {

    private static final String TAG = "m";

    public SecurityPostJsonRequest(String url, JsonRequestListener listener) {
        super(1, url, listener);
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        // Null or empty params send the encoding of an empty string rather than of an empty JSON
        // object.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            json = GsonUtils.toJson(mSecurityPostParams);
        }
        LogUtils.d(TAG, "getRequestBody:onFailure:json:" + json);
        String jcontent = ResponseDecoder.encode(json);
        LogUtils.d(TAG, "getRequestBody:onFailure:jcontent:" + jcontent);
        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), jcontent);
    }

    @Override
    protected JSONObject parseJsonObj(Response response) {
        if (response == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            String res = response.body().string();
            try {
                JSONObject resObj = new JSONObject(res);
                // Only errno 0 swaps in the data string. A nonzero errno, a missing field or
                // non-JSON text leaves the whole body to be decoded; for example,
                // {"errno":0,"data":"X"} decodes X, but {"errno":5} decodes the full text.
                if (resObj.getInt("errno") == 0) {
                    res = resObj.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data = ResponseDecoder.decode(res);
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
