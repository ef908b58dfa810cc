// Part of the backend replacement (StubServer): the stats hosts of com.qihoo.sdk.report (p.stat.example,
// f.stat.example, sdk.stat.example). POST /pstat/plog.php takes one package per request, its body the
// package's Base64 gzip JSON text as QHStatAgent's UploadManager sends it; a package that decodes to a JSON
// object with a "header" is kept and answered 200 {"errno":0}, anything else 400. Other paths: 404.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class StatsApi {

    static final List<String> HOSTS = Arrays.asList("p.stat.example", "f.stat.example", "sdk.stat.example");

    /** The packages received, in order. */
    private static final List<JsonObject> packages = new ArrayList<>();

    private StatsApi() {
    }

    /** Called on each server start: clears what was kept. */
    static synchronized void reset(Path dataDir) {
        packages.clear();
    }

    public static synchronized List<JsonObject> packages() {
        return new ArrayList<>(packages);
    }

    /** Answers a request to one of HOSTS; returns the HTTP status sent. */
    static int serve(HttpExchange ex, URI uri, byte[] body) throws IOException {
        if (!"/pstat/plog.php".equals(uri.getPath()) || !"POST".equals(ex.getRequestMethod())) {
            return reply(ex, 404, "no endpoint " + uri.getPath());
        }
        JsonObject pkg;
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            pkg = JsonParser.parseString(gunzip(Base64.getDecoder().decode(text))).getAsJsonObject();
        } catch (RuntimeException | IOException e) {
            return reply(ex, 400, "bad package: " + e);
        }
        if (!pkg.has("header") || !pkg.get("header").isJsonObject()) {
            return reply(ex, 400, "package without header");
        }
        synchronized (StatsApi.class) {
            packages.add(pkg);
        }
        return reply(ex, 200, "{\"errno\":0}");
    }

    private static String gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static int reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.getResponseBody().close();
        return status;
    }
}
