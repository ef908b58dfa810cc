/*
 * Mutable settings object that LiveCloudHttp.post reads each time it builds a request.
 */
package com.qihoo.livecloud.network;

import java.util.HashMap;

/**
 * 一个上传请求的设置：超时（毫秒）、随请求发出的参数和请求头
 */
public class LiveCloudHttpParam {

    /**
     * Milliseconds; 0, the default, and negative values mean no per-request timeout.
     */
    private int timeout;
    /**
     * Both maps start empty, and the getters return the live maps, so putting into them changes
     * later requests; the setters may replace them with null, which post skips.
     */
    private HashMap<String, String> parameter = new HashMap<>();
    private HashMap<String, String> requestProperty = new HashMap<>();

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public HashMap<String, String> getParameter() {
        return parameter;
    }

    public void setParameter(HashMap<String, String> parameter) {
        this.parameter = parameter;
    }

    public HashMap<String, String> getRequestProperty() {
        return requestProperty;
    }

    public void setRequestProperty(HashMap<String, String> requestProperty) {
        this.requestProperty = requestProperty;
    }
}
