// Replacement for the unserved com.lzy okhttputils library: the members this app calls, handing on to okhttp3.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler delivery;

    public static HttpRequest get(String url) {
        return new HttpRequest("GET", url);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest("POST", url);
    }

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }
}
