package cn.jiguang.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** A GET request for HttpUtils.httpGet: the URL and the request headers to send. */
public class HttpRequest {
    final String url;
    final Map<String, String> properties = new LinkedHashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setRequestProperty(String field, String value) {
        properties.put(field, value);
    }
}
