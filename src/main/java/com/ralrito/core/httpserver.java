/*
 * Starts and stops a native HTTP server given a URL, host, root and port.
 */
package com.ralrito.core;

public class httpserver {
    private final static String TAG = "ConLoad";
    public native int start(String url,String host,String root,int port);
    public native int stop();
}
