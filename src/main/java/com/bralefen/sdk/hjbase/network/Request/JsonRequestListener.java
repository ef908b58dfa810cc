package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

/**
 * 返回JSONObject的请求回调
 */
public interface JsonRequestListener extends ModelRequestListener<JSONObject> {

}
