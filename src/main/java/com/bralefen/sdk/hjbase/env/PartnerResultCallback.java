/*
 * Reports an asynchronous outcome: a typed value, or an error number and message.
 */
package com.bralefen.sdk.hjbase.env;

public interface PartnerResultCallback<T> {

    void onSuccess(T result);

    void onFailure(int errno, String error);
}
