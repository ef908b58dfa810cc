package cn.jiguang.cache;

import android.content.Context;

import cn.jiguang.data.DeviceConfig;
import cn.jiguang.log.Logger;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Posts a report payload (ReportCacheManager.sendArray/sendAndCache) over HttpURLConnection, so the JVM's
 * http.proxyHost setting applies. The body is the payload's JSON text, gzipped when asked; the
 * Authorization is ReportCacheManager.buildSignedData of that text. The report URL is ReportCacheManager.buildUrl;
 * when nothing is reached there, the report host saved in DeviceConfig. Returns the HTTP status, or -1
 * when no server answered (no URL, no connection). Without a signature it is sent unsigned (the server answers 401).
 */
public final class ReportSender {
    private static final String TAG = "ReportSender";

    private ReportSender() {
    }

    public static int send(Context context, JSONObject payload, boolean gzip) {
        String body = payload.toString();
        String signed = ReportCacheManager.buildSignedData(body, 0);
        String url = ReportCacheManager.buildUrl(0);
        int status = post(url, body, signed, gzip);
        if (status == -1 && !ReportCacheManager.isServerUrl(url)) {
            String saved = ReportCacheManager.setServerUrl(DeviceConfig.getReportHost());
            if (!StringUtils.isEmpty(saved)) {
                status = post(saved, body, signed, gzip);
            }
        }
        return status;
    }

    private static int post(String url, String body, String signed, boolean gzip) {
        if (StringUtils.isEmpty(url)) {
            Logger.warn(TAG, "no report url");
            return -1;
        }
        HttpURLConnection connection = null;
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (gzip) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try (OutputStream out = new GZIPOutputStream(buffer)) {
                    out.write(bytes);
                }
                bytes = buffer.toByteArray();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            if (gzip) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            if (!StringUtils.isEmpty(signed)) {
                connection.setRequestProperty("Authorization", "Basic " + ReportCacheManager.base64Encode(signed));
            }
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            Logger.debug(TAG, "report " + url + " -> " + status);
            return status;
        } catch (Exception e) {
            Logger.warn(TAG, "report " + url + " failed: " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
