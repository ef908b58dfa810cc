/*
 * Partner hook that receives a single notification payload of type T.
 */
package com.bralefen.sdk.hjbase.env;

public interface PartnerNotifyCallback<T> extends PartnerCallback {

    void onNotify(T data);
}
