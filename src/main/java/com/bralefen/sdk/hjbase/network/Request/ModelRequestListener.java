/*
 * Callback that receives a parsed model, or an error with the server's errno and message.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

public interface ModelRequestListener<T> {

    void onResponse(T response);

    void onFailure(HttpError error, int errno, String errmsg);

}
