// Part of the backend replacement (StubServer): the push scheduler the push engine asks for a stream
// (g.schedule.example, g2.schedule.example; GET /?sid=&sign=&type=&proto=). It gives each push session
// (sid) a stream: {proto 2, sn, appkey (the stream's usign), mainaddr (the push address)}, the same
// stream again when the session asks again; a request without sid or sign is answered 400. The push
// server itself is not rebuilt. Streams are kept in memory until the server restarts.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ScheduleApi {

    static final List<String> HOSTS = Arrays.asList("g.schedule.example", "g2.schedule.example");

    /** Streams by push session id. */
    static final Map<String, JsonObject> streams = new LinkedHashMap<>();

    private ScheduleApi() {
    }

    static void reset() {
        streams.clear();
    }

    /** The stream that carries this sn, or null; the caller holds StubServer's lock. */
    static JsonObject stream(String sn) {
        for (JsonObject s : streams.values()) {
            if (s.get("sn").getAsString().equals(sn)) {
                return s;
            }
        }
        return null;
    }

    /** Answers one scheduling request; the caller holds StubServer's lock. */
    static int serve(HttpExchange ex, URI uri) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String sid = p.getOrDefault("sid", "");
        if (sid.isEmpty() || p.getOrDefault("sign", "").isEmpty()) {
            StubServer.send(ex, 400, "text/plain", "sid and sign needed".getBytes(StandardCharsets.UTF_8));
            return 400;
        }
        JsonObject s = streams.get(sid);
        if (s == null) {
            int n = streams.size() + 1;
            s = new JsonObject();
            s.addProperty("proto", 2);
            s.addProperty("sn", String.format("sn_push%04d", n));
            s.addProperty("appkey", String.format("upush%04d", n));
            s.addProperty("mainaddr", String.format("rtmp://push.liveapp.example/live/sn_push%04d", n));
            streams.put(sid, s);
        }
        StubServer.send(ex, 200, "application/json;charset=utf-8", s.toString().getBytes(StandardCharsets.UTF_8));
        return 200;
    }
}
