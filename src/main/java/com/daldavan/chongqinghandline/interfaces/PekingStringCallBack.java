/*
 * Receives either a string response or an exception, tagged with the request id.
 */
package com.daldavan.chongqinghandline.interfaces;

public interface PekingStringCallBack {

    void onSuccess(String response, int id);

    void onError(Exception e, int id);
}
