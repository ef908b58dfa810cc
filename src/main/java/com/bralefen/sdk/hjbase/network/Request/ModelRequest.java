/*
 * Turns a response body into a model object and posts success or failure to the main thread. The
 * model class comes from the type argument of the listener's ModelRequestListener implementation.
 * For BaseBean classes, parseBaseBean reads the body as an envelope with errno, errmsg and a data
 * object, and a nonzero errno becomes a failure. Other classes are parsed from the whole body with
 * Gson. This listener replaces the base class's listener, which is passed as null.
 */
package com.bralefen.sdk.hjbase.network.Request;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.utils.GenericTypeResolver;
import com.bralefen.sdk.hjbase.utils.GsonUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 自定义ModelBean的HttpRequest请求
 */
public class ModelRequest<T extends BaseBean> extends HttpRequest {

    /**
     * Receives every callback of this request, since the base HttpRequest listener stays null.
     */
    protected final ModelRequestListener mModelListener;
    private String requestUrl;

    public ModelRequest(final String url, final ModelRequestListener l) {
        this(0, url, l);
    }

    public ModelRequest(int method, String url, ModelRequestListener l) {
        super(method, url, null);
        this.mModelListener = l;
        this.requestUrl = url;
    }

    @Override
    public void onResponse(Response response) {
        if (response == null) {
            return;
        }
        if (mModelListener == null) {
            // The body is never read when no one will receive the result, so closing it here
            // releases the connection.
            response.close();
            return;
        }
        // Resolves the model class from the listener's class; when it cannot be resolved, the
        // result is null and is reported as a parse failure.
        Class tClass = GenericTypeResolver.getTypeArgument(mModelListener.getClass(), ModelRequestListener.class);
        LogUtils.d("ModelRequest", "onResponse:tClass:" + tClass + "AppConfig.DEBUG:" + AppConfig.DEBUG);
        if (tClass == null) {
            onFailure(new HttpError("解析失败", 2), 2, "解析失败");
            return;
        }
        String data = getData(response);
        LogUtils.d("ModelRequest", "onResponse:data:" + data);
        // getData returns null only after it has already posted a failure, so a null just returns
        // here, while an empty body is reported now.
        if (TextUtils.isEmpty(data)) {
            if (data != null) {
                onFailure(new HttpError("解析失败", 2), 2, "解析失败");
            }
            return;
        }
        // For URLs containing these fragments, every exact occurrence of "origin":[], is removed
        // before parsing, so {"origin":[],"id":1} becomes {"id":1}.
        if (requestUrl.contains("feed.getNewsFeeds") ||
                requestUrl.contains("feed.getUserFeeds") ||
                requestUrl.contains("feed.getFeeds") ||
                requestUrl.contains("live/getVideos")
        ) {

            data = data.replace("\"origin\":[],", "");

        }

        if (BaseBean.class.isAssignableFrom(tClass)) {
            BaseBean baseBean = parseBaseBean(data, tClass);
            if (baseBean == null) {
                onFailure(new HttpError("解析失败", 2), 2, "解析失败");
            } else if (baseBean.errno == 0) {
                onResponse(baseBean);
            } else {
                onFailure(new HttpError(baseBean.errmsg, -1), baseBean.errno, baseBean.errmsg);
            }
        } else {
            // Classes that are not BaseBean skip the envelope and are parsed from the whole
            // trimmed body.
            String dataAfterTrim = data.trim();
            LogUtils.d("ModelRequest", "onResponse:dataAfterTrim:" + dataAfterTrim);
            T bean = (T) GsonUtils.fromJson(dataAfterTrim, tClass);
            onResponse(bean);
        }

    }

    protected void onResponse(BaseBean response) {
        if (mModelListener == null) {
            return;
        }
        postOnMain(new ModelSuccessRunnable(this, response));
    }

    @Override
    public void onFailure(HttpError error) {
        // Maps a plain HttpError to the three-argument form, using its error type as errno and its
        // message as errmsg.
        onFailure(error, error.getErrorType(), error.getMessage());
    }

    protected void onFailure(HttpError error, int errno, String errmsg) {
        if (mModelListener == null) {
            return;
        }
        postOnMain(new ModelFailureRunnable(this, error, errno, errmsg));
    }

    protected String getData(Response response) {

        String data = "";
        try {
            data = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(new HttpError(e), 2, "解析失败");
            return null;
        }
        return data;

    }

    /**
     * If a data object is present, it is parsed into responseClass and its JSON text is also kept
     * in data; otherwise a fresh instance is made with the no-argument constructor. The envelope
     * fields are then copied with opt defaults, so {"errno":3,"errmsg":"x"} gives an empty bean
     * with errno 3, errmsg x, time 0 and md5 empty. Any exception, such as a body that is not
     * JSON, returns null.
     */
    public static <T extends BaseBean> T parseBaseBean(String s,Class<T> responseClass) {

        try {
            JSONObject bean = new JSONObject(s);
            JSONObject dataObject = bean.optJSONObject("data");
            BaseBean response = null;
            if (dataObject != null){
                response = GsonUtils.fromJson(dataObject.toString(), responseClass);
                response.data = dataObject.toString();
            }
            if(response == null){
                response = responseClass.newInstance();
            }
            response.errno = bean.optInt("errno");
            response.errmsg = bean.optString("errmsg");
            response.time = bean.optLong("time");
            response.consume = bean.optInt("consume");
            response.md5 = bean.optString("md5");
            return (T) response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
