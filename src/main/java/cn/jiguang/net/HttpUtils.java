/*
 * Performs a blocking GET: it opens a connection for the request's URL, applies the request's
 * headers in insertion order, reads the status, then drains the body stream that matches that
 * status into a byte array before disconnecting. A failure to connect or read reaches the caller
 * as an IOException, not as a response.
 */
package cn.jiguang.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Plain HttpURLConnection GETs (so the JVM's http.proxyHost applies) for HttpFetcher. */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static HttpResponse httpGet(Context context, HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Both timeouts are 30 s, so a silent server holds the calling thread for about 30 s
            // per phase at most.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> e : request.properties.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            int code = connection.getResponseCode();
            // From status 400 up the body is on the error stream, which can be null when there is
            // no body; the next line turns that into an empty array.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readInputStream(in);
            return new HttpResponse(code, body);
        } finally {
            // Runs on success and on exception, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Reads in 4096-byte chunks until end of stream and closes the stream even when a read throws,
     * so the caller's stream is both consumed and closed.
     */
    public static byte[] readInputStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
