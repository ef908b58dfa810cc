// Part of the backend replacement (StubServer): the short-video upload service the SDK's UploadS3Manager uses,
// which can't be had here. Its API calls come on API_HOSTS in SdkApi's envelope (SdkApi.serve answers them with
// the methods here: s3upload.getToken gives a token per file name, kept with the bucket, name, size and the
// parallel paths asked; s3upload.getCdnUrl gives an uploaded object's CDN address, 3001 when there is none).
// The object store is on STORE_HOSTS (the cloud control's upload_s3_hosts in stubs/data/sdkapi.json and the SDK's
// default hosts): Object.upload takes a whole file (multipart Authorization + file); Object.request (header
// Authorization) opens a block upload: the file in BLOCK_SIZE blocks (begin..end, end included), one head per
// path; each block goes as multipart bhash + file to its head's next_block_url and is refused (400) when its
// size or SHA-1 does not match; kept, it is answered with the path's next head, or is_last_block once no block
// is left. The commit URL assembles the blocks (is_finish) when all are kept. Objects are served on CDN_HOST.
// Everything is kept in memory until the server restarts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UploadApi {

    /** The upload API's hosts as the SDK's UploadS3Manager and UploadVideoHelper call them. */
    static final List<String> API_HOSTS = Arrays.asList("api.live.example", "api.open.sampletv.example");
    static final List<String> STORE_HOSTS = Arrays.asList("upload.liveapp.example", "up-main.oss.example", "up-backup.oss.example");
    static final String CDN_HOST = "cdn.liveapp.example";
    static final int BLOCK_SIZE = 512 * 1024;

    /** token -> {bucket, name, fsize, parallel}. */
    static final Map<String, JsonObject> tokens = new HashMap<>();
    /** Block uploads by tid. */
    static final Map<String, Session> sessions = new HashMap<>();
    /** Stored objects by "bucket/name". */
    static final Map<String, byte[]> objects = new HashMap<>();
    private static int lastId;

    static final class Session {
        final String tid;
        final String host;
        final String bucket;
        final String name;
        final long fsize;
        final byte[][] blocks;
        int nextBlock;

        Session(String tid, String host, String bucket, String name, long fsize) {
            this.tid = tid;
            this.host = host;
            this.bucket = bucket;
            this.name = name;
            this.fsize = fsize;
            this.blocks = new byte[(int) ((fsize + BLOCK_SIZE - 1) / BLOCK_SIZE)][];
        }

        long begin(int bid) {
            return (long) bid * BLOCK_SIZE;
        }

        long end(int bid) {
            return Math.min(fsize, begin(bid) + BLOCK_SIZE) - 1;
        }
    }

    private UploadApi() {
    }

    static void reset() {
        tokens.clear();
        sessions.clear();
        objects.clear();
        lastId = 0;
    }

    // s3upload.getToken: bucket, filename (comma-separated), for a video also fsize and parallel.
    static JsonElement getToken(Map<String, String> p) throws StubServer.ApiError {
        String bucket = p.get("bucket");
        String names = p.get("filename");
        if (bucket == null || bucket.isEmpty() || names == null || names.isEmpty()) {
            throw new StubServer.ApiError(1001, "参数错误");
        }
        JsonObject out = new JsonObject();
        for (String name : names.split(",")) {
            JsonObject t = new JsonObject();
            t.addProperty("bucket", bucket);
            t.addProperty("name", name);
            t.addProperty("fsize", longOf(p.get("fsize"), -1));
            t.addProperty("parallel", Math.max(1, longOf(p.get("parallel"), 1)));
            String token = "up" + (++lastId) + "-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
            tokens.put(token, t);
            out.addProperty(name, token);
        }
        return out;
    }

    // s3upload.getCdnUrl: bucket, filename of a stored object.
    static JsonElement getCdnUrl(Map<String, String> p) throws StubServer.ApiError {
        String key = p.get("bucket") + "/" + p.get("filename");
        if (!objects.containsKey(key)) {
            throw new StubServer.ApiError(3001, "文件不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("url", "http://" + CDN_HOST + "/" + key);
        return out;
    }

    /** Answers one request to STORE_HOSTS or CDN_HOST; the caller holds StubServer's lock. */
    static int serve(HttpExchange ex, URI uri, byte[] body) throws IOException {
        if (CDN_HOST.equals(uri.getHost())) {
            byte[] object = objects.get(uri.getPath().substring(1));
            if (object == null) {
                return send(ex, 404, "text/plain", "no object");
            }
            String type = uri.getPath().startsWith("/hj-video/") ? "video/mp4" : "application/octet-stream";
            if (uri.getPath().startsWith("/hj-img/")) {
                type = "image/" + uri.getPath().substring(uri.getPath().lastIndexOf('.') + 1);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, object.length);
            ex.getResponseBody().write(object);
            ex.getResponseBody().close();
            return 200;
        }
        Map<String, String> q = query(uri.getRawQuery());
        String path = uri.getPath();
        if (path.startsWith("/Object.upload")) {
            Map<String, byte[]> parts = parts(ex.getRequestHeaders().getFirst("Content-Type"), body);
            JsonObject token = parts.containsKey("Authorization")
                    ? tokens.get(new String(parts.get("Authorization"), StandardCharsets.UTF_8)) : null;
            if (token == null || !parts.containsKey("file")) {
                return send(ex, 401, "application/json", "{\"error\":\"bad token\"}");
            }
            String bucket = token.get("bucket").getAsString();
            String name = token.get("name").getAsString();
            objects.put(bucket + "/" + name, parts.get("file"));
            JsonObject out = new JsonObject();
            out.addProperty("bucket", bucket);
            out.addProperty("object", name);
            return send(ex, 200, "application/json", out.toString());
        }
        if (path.startsWith("/Object.request")) {
            JsonObject token = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            if (token == null || token.get("fsize").getAsLong() <= 0) {
                return send(ex, 401, "application/json", "{\"error\":\"bad token\"}");
            }
            Session s = new Session("t" + (++lastId), uri.getHost(), token.get("bucket").getAsString(),
                    token.get("name").getAsString(), token.get("fsize").getAsLong());
            sessions.put(s.tid, s);
            int paths = (int) Math.min(token.get("parallel").getAsLong(), s.blocks.length);
            JsonArray heads = new JsonArray();
            for (int i = 0; i < paths; i++) {
                heads.add(nextHead(s));
            }
            JsonObject out = new JsonObject();
            out.addProperty("tid", s.tid);
            out.addProperty("scid", lastId);
            out.addProperty("bucket", s.bucket);
            out.addProperty("fname", s.name);
            out.addProperty("fsize", s.fsize);
            out.addProperty("parallel", paths);
            out.addProperty("block_num", s.blocks.length);
            out.addProperty("finish_num", 0);
            out.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
            out.addProperty("commit_url", "http://" + s.host + "/Object.commit?tid=" + s.tid);
            out.add("block_heads", heads);
            return send(ex, 200, "application/json", out.toString());
        }
        Session s = sessions.get(q.get("tid"));
        if (s == null) {
            return send(ex, 404, "application/json", "{\"error\":\"no such upload\"}");
        }
        if (path.startsWith("/Object.block")) {
            int bid = (int) longOf(q.get("bid"), -1);
            if (bid < 0 || bid >= s.nextBlock) {
                return send(ex, 404, "application/json", "{\"error\":\"no such block\"}");
            }
            Map<String, byte[]> parts = parts(ex.getRequestHeaders().getFirst("Content-Type"), body);
            byte[] block = parts.get("file");
            String bhash = parts.containsKey("bhash") ? new String(parts.get("bhash"), StandardCharsets.UTF_8) : "";
            if (block == null || block.length != s.end(bid) - s.begin(bid) + 1 || !sha1(block).equals(bhash)) {
                return send(ex, 400, "application/json", "{\"error\":\"bad block hash\"}");
            }
            s.blocks[bid] = block;
            return send(ex, 200, "application/json", nextHead(s).toString());
        }
        if (path.startsWith("/Object.commit")) {
            JsonObject out = new JsonObject();
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (byte[] block : s.blocks) {
                if (block == null) {
                    out.addProperty("is_finish", false);
                    return send(ex, 200, "application/json", out.toString());
                }
                file.write(block);
            }
            objects.put(s.bucket + "/" + s.name, file.toByteArray());
            sessions.remove(s.tid);
            out.addProperty("is_finish", true);
            out.addProperty("bucket", s.bucket);
            out.addProperty("object", s.name);
            out.addProperty("fsize", s.fsize);
            return send(ex, 200, "application/json", out.toString());
        }
        return send(ex, 404, "text/plain", "no endpoint " + path);
    }

    // The next block not handed out yet, for the path that asks; is_last_block when none is left.
    private static JsonObject nextHead(Session s) {
        JsonObject head = new JsonObject();
        head.addProperty("tid", s.tid);
        if (s.nextBlock >= s.blocks.length) {
            head.addProperty("is_last_block", true);
            head.addProperty("next_block_url", "");
            head.addProperty("bid", -1);
            head.addProperty("begin", 0);
            head.addProperty("end", 0);
            return head;
        }
        int bid = s.nextBlock++;
        head.addProperty("is_last_block", false);
        head.addProperty("next_block_url", "http://" + s.host + "/Object.block?tid=" + s.tid + "&bid=" + bid);
        head.addProperty("bid", bid);
        head.addProperty("begin", s.begin(bid));
        head.addProperty("end", s.end(bid));
        return head;
    }

    private static int send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.getResponseBody().close();
        return status;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    // A multipart/form-data body's parts by name, as bytes.
    private static Map<String, byte[]> parts(String type, byte[] body) {
        Map<String, byte[]> out = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return out;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            String part = new String(body, start, Math.max(0, next - start), StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                out.put(name.group(1), Arrays.copyOfRange(body, start + split + 4, next - 2));
            }
            at = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long longOf(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
