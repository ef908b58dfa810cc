// Part of the backend replacement (StubServer): the push SDK's report endpoint (cn.jiguang.cache.ReportSender),
// host report.jpush.example, which the client reaches through the report host saved in DeviceConfig.
// POST with a JSON object body (gzipped when Content-Encoding: gzip) and Authorization "Basic " + base64url(uid + hash),
// hash = md5hex(uid + md5hex(password) + md5hex(body as sent)), the form ReportCacheManager.buildSignedData writes.
// A known uid with the right hash: the payload is kept, 200. No/other Authorization: 401. Body not a JSON object: 400.
// Another method: 405.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class ReportApi {

    static final String HOST = "report.jpush.example";

    /** uid -> password of the clients the push server registered. */
    private static final Map<Long, String> users = new HashMap<>();
    /** The payloads received, in order. */
    private static final List<JsonObject> reports = new ArrayList<>();
    /** The status answered to each request, in order. */
    private static final List<Integer> statuses = new ArrayList<>();

    private ReportApi() {
    }

    /** Called on each server start: clears what was kept. */
    public static synchronized void reset() {
        users.clear();
        reports.clear();
        statuses.clear();
    }

    /** A client the push server gave uid and password to. */
    public static synchronized void addUser(long uid, String password) {
        users.put(uid, password);
    }

    public static synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public static synchronized List<Integer> statuses() {
        return new ArrayList<>(statuses);
    }

    static synchronized int serve(HttpExchange ex, URI uri, byte[] body) throws IOException {
        int status = handle(ex, body);
        statuses.add(status);
        StubServer.send(ex, status, "application/json", ("{\"code\":" + (status == 200 ? 0 : status) + "}").getBytes(StandardCharsets.UTF_8));
        return status;
    }

    private static int handle(HttpExchange ex, byte[] body) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            return 405;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return 401;
        }
        String signed;
        try {
            signed = new String(Base64.getUrlDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return 401;
        }
        if (signed.length() <= 32) {
            return 401;
        }
        long uid;
        try {
            uid = Long.parseLong(signed.substring(0, signed.length() - 32));
        } catch (NumberFormatException e) {
            return 401;
        }
        String password = users.get(uid);
        String expected = password == null ? null : md5(uid + md5(password.getBytes(StandardCharsets.UTF_8)) + md5(body));
        if (expected == null || !expected.equalsIgnoreCase(signed.substring(signed.length() - 32))) {
            return 401;
        }
        byte[] text = body;
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                text = out.toByteArray();
            } catch (IOException e) {
                return 400;
            }
        }
        try {
            JsonElement json = JsonParser.parseString(new String(text, StandardCharsets.UTF_8));
            if (!json.isJsonObject()) {
                return 400;
            }
            reports.add(json.getAsJsonObject());
        } catch (RuntimeException e) {
            return 400;
        }
        return 200;
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
