/*
 * Replacement for the news app's backend, which can't be had here: a small HTTP server that the app
 * reaches as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests come in
 * absolute form for any host (api.example, api.news.example, ...). It answers by the path's last
 * segment (getConfig.php -> getConfig) with {"head":{error_code, error_msg, timestamp}, "body":...},
 * from the channels, banners and news in stubs/data/news.json (or the file named by the system
 * property stubserver.data), and keeps what the app posts (user numbers, interests, invite codes) in
 * memory. Any *.png path is served as a plain generated picture (size from ?w=&h=).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    interface Handler {
        JsonElement handle(JsonObject head, JsonObject body) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    static {
        HANDLERS.put("getConfig", StubServer::getConfig);
        HANDLERS.put("getSequence", StubServer::getSequence);
        HANDLERS.put("getOpenScreen", StubServer::getOpenScreen);
        HANDLERS.put("getInterest", StubServer::getInterest);
        HANDLERS.put("setInterest", StubServer::setInterest);
        HANDLERS.put("setInvite", StubServer::setInvite);
        HANDLERS.put("getList", StubServer::getList);
        HANDLERS.put("getPicList", StubServer::getPicList);
        NewsApi.register(HANDLERS);
        FreeApi.register(HANDLERS);
        DetailApi.register(HANDLERS);
        AccountApi.register(HANDLERS);
        ServiceApi.register(HANDLERS);
        LiveListApi.register(HANDLERS);
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static int boundPort;

    static JsonObject data;
    static final Map<String, List<JsonObject>> newsByType = new HashMap<>();
    static final Map<String, String> sequences = new HashMap<>();
    static final Map<String, String> interests = new HashMap<>();
    static final Map<String, String> invites = new HashMap<>();
    private static final Map<String, byte[]> pictures = new HashMap<>();
    /** The scheme each endpoint (the path's last part) was last called over: https through TlsTunnel. */
    public static final Map<String, String> schemes = new ConcurrentHashMap<>();

    public static synchronized int start(int port) {
        if (server != null) {
            return boundPort;
        }
        try {
            load(System.getProperty("stubserver.data", "stubs/data/news.json"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", StubServer::serve);
        server.start();
        boundPort = server.getAddress().getPort();
        return boundPort;
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    private static void load(String path) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        newsByType.clear();
        sequences.clear();
        interests.clear();
        invites.clear();
        schemes.clear();
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            String type = item.get("typeId").getAsString();
            if (!newsByType.containsKey(type)) {
                newsByType.put(type, new ArrayList<JsonObject>());
            }
            newsByType.get(type).add(item);
        }
        for (List<JsonObject> list : newsByType.values()) {
            Collections.sort(list, Comparator.comparingLong((JsonObject o) -> o.get("newsCTime").getAsLong()).reversed());
        }
        NewsApi.reset(Paths.get(path).getParent());
        FreeApi.reset(Paths.get(path).getParent());
        DetailApi.reset(Paths.get(path).getParent());
        AccountApi.reset(Paths.get(path).getParent());
        ServiceApi.reset(Paths.get(path).getParent());
        SdkApi.reset(Paths.get(path).getParent());
        LiveListApi.reset(Paths.get(path).getParent());
        StatsApi.reset(Paths.get(path).getParent());
        ImApi.reset();
        ScheduleApi.reset();
        ReportApi.reset();
        UploadApi.reset();
    }

    private static void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        if (uri.getHost() == null && ex.getRequestHeaders().getFirst("Host") != null) {
            // through the https tunnel (TlsTunnel) a request comes in origin form
            uri = URI.create("https://" + ex.getRequestHeaders().getFirst("Host") + uri);
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (uri.getScheme() != null) {
            schemes.put(name, uri.getScheme());
        }
        int status = 200;
        try {
            byte[] reqBytes = readAll(ex.getRequestBody());
            if (ReportApi.HOST.equals(uri.getHost())) {
                status = ReportApi.serve(ex, uri, reqBytes);
                return;
            }
            if (StatsApi.HOSTS.contains(uri.getHost())) {
                status = StatsApi.serve(ex, uri, reqBytes);
                return;
            }
            if (SdkApi.FILE_HOST.equals(uri.getHost())) {
                synchronized (StubServer.class) {
                    status = SdkApi.serveFile(ex, uri);
                }
                return;
            }
            if (WeixinApi.HOST.equals(uri.getHost())) {
                WeixinApi.serve(ex);
                return;
            }
            if (ImApi.HOST.equals(uri.getHost())) {
                synchronized (StubServer.class) {
                    ImApi.serve(ex, uri, reqBytes);
                }
                return;
            }
            if (SdkApi.PAGE_HOST.equals(uri.getHost())) {
                synchronized (StubServer.class) {
                    status = SdkApi.servePage(ex, uri);
                }
                return;
            }
            if (ScheduleApi.HOSTS.contains(uri.getHost())) {
                synchronized (StubServer.class) {
                    status = ScheduleApi.serve(ex, uri);
                }
                return;
            }
            if (UploadApi.STORE_HOSTS.contains(uri.getHost()) || UploadApi.CDN_HOST.equals(uri.getHost())) {
                synchronized (StubServer.class) {
                    status = UploadApi.serve(ex, uri, reqBytes);
                }
                return;
            }
            if (SdkApi.HOST.equals(uri.getHost()) || UploadApi.API_HOSTS.contains(uri.getHost())) {
                synchronized (StubServer.class) {
                    SdkApi.serve(ex, uri, reqBytes);
                }
                return;
            }
            byte[] uploaded;
            synchronized (StubServer.class) {
                uploaded = AccountApi.uploads.get(uri.toString());
            }
            if (uploaded != null) {
                send(ex, 200, "image/" + name.substring(name.lastIndexOf('.') + 1), uploaded);
                return;
            }
            if (name.endsWith(".png")) {
                send(ex, 200, "image/png", picture(name + "?" + uri.getQuery(), uri.getQuery()));
                return;
            }
            if (name.endsWith(".html")) {
                byte[] page;
                synchronized (StubServer.class) {
                    page = NewsApi.page(uri);
                }
                if (page != null) {
                    send(ex, 200, "text/html;charset=utf-8", page);
                    return;
                }
            }
            if (name.endsWith(".php")) {
                name = name.substring(0, name.length() - 4);
            }
            Handler handler = HANDLERS.get(name);
            if (handler == null) {
                status = 404;
                send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject req = new JsonObject();
            String text = new String(reqBytes, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                req = JsonParser.parseString(text).getAsJsonObject();
            }
            JsonObject head = req.has("head") && req.get("head").isJsonObject() ? req.getAsJsonObject("head") : new JsonObject();
            JsonObject body = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
            JsonObject reply = new JsonObject();
            JsonObject replyHead = new JsonObject();
            JsonElement replyBody;
            int code = 0;
            String msg = "";
            try {
                synchronized (StubServer.class) {
                    replyBody = handler.handle(head, body);
                }
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
                replyBody = new JsonObject();
            }
            replyHead.addProperty("error_code", code);
            replyHead.addProperty("error_msg", msg);
            replyHead.addProperty("timestamp", System.currentTimeMillis() / 1000);
            reply.add("head", replyHead);
            reply.add("body", replyBody);
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            status = 400;
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            System.err.println("stubserver " + ex.getRequestMethod() + " " + uri + " -> " + status);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static synchronized byte[] picture(String key, String query) throws IOException {
        byte[] png = pictures.get(key);
        if (png != null) {
            return png;
        }
        int w = 320;
        int h = 200;
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[1].matches("[0-9]{1,4}")) {
                    if (kv[0].equals("w")) {
                        w = Math.max(1, Math.min(2000, Integer.parseInt(kv[1])));
                    } else if (kv[0].equals("h")) {
                        h = Math.max(1, Math.min(2000, Integer.parseInt(kv[1])));
                    }
                }
            }
        }
        int hash = key.hashCode();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((hash & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 90));
        g.fillRect(0, h * 2 / 3, w, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        pictures.put(key, png);
        return png;
    }

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static long num(JsonObject o, String key, long def) {
        try {
            return Long.parseLong(str(o, key, "" + def).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // Whose data a request touches: the signed-in user, else the device.
    static String owner(JsonObject head) {
        String userId = str(head, "userId", "0");
        return userId.isEmpty() || userId.equals("0") ? "device:" + str(head, "deviceId", "") : "user:" + userId;
    }

    private static JsonElement getConfig(JsonObject head, JsonObject body) {
        JsonObject out = new JsonObject();
        out.add("sessionK", data.get("sessionK"));
        JsonArray config = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            for (String key : new String[]{"channelId", "iFace", "attr", "channelName"}) {
                c.add(key, channel.get(key));
            }
            config.add(c);
        }
        out.add("config", config);
        out.add("tags", data.get("tags"));
        out.add("filterDom", data.get("filterDom"));
        out.add("filterTag", data.get("filterTag"));
        out.add("must", data.get("must"));
        return out;
    }

    private static JsonElement getSequence(JsonObject head, JsonObject body) {
        String deviceId = str(head, "deviceId", "");
        String id = sequences.get(deviceId);
        if (id == null) {
            id = String.valueOf(100001 + sequences.size());
            sequences.put(deviceId, id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("sequenceId", id);
        return out;
    }

    private static JsonElement getOpenScreen(JsonObject head, JsonObject body) throws ApiError {
        if (!data.has("openScreen")) {
            throw new ApiError(1, "暂无开屏广告");
        }
        return data.get("openScreen");
    }

    private static JsonElement getInterest(JsonObject head, JsonObject body) {
        JsonObject out = new JsonObject();
        String infos = interests.get(owner(head));
        out.addProperty("infos", infos == null ? "" : infos);
        return out;
    }

    private static JsonElement setInterest(JsonObject head, JsonObject body) throws ApiError {
        String infos = str(body, "infos", "").trim();
        if (infos.isEmpty()) {
            throw new ApiError(1, "请至少选择一个频道");
        }
        interests.put(owner(head), infos);
        JsonObject out = new JsonObject();
        out.addProperty("infos", infos);
        return out;
    }

    private static JsonElement setInvite(JsonObject head, JsonObject body) throws ApiError {
        String invite = str(body, "invite", "").trim();
        if (invite.length() < 4) {
            throw new ApiError(1, "请输入4位以上邀请码");
        }
        invites.put(owner(head), invite);
        JsonObject out = new JsonObject();
        out.addProperty("invite", invite);
        return out;
    }

    static JsonObject channel(String typeId) {
        for (JsonElement e : data.getAsJsonArray("channels")) {
            if (typeId.equals(str(e.getAsJsonObject(), "channelId", ""))) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static JsonObject newsItem(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("typeId");
        return copy;
    }

    // One page of a channel, newest first: items older than beginNum (a newsCTime; 0 = first page),
    // the channel's pinned items (topIds) leading the first page.
    private static JsonElement getList(JsonObject head, JsonObject body) {
        String typeId = str(body, "typeId", "0");
        long beginNum = num(body, "beginNum", 0);
        long amount = Math.max(1, Math.min(50, num(body, "amount", 10)));
        List<JsonObject> all = newsByType.containsKey(typeId) ? newsByType.get(typeId) : new ArrayList<JsonObject>();
        JsonObject channel = channel(typeId);
        List<String> tops = new ArrayList<>();
        if (channel.has("topIds")) {
            for (JsonElement e : channel.getAsJsonArray("topIds")) {
                tops.add(e.getAsString());
            }
        }
        JsonArray news = new JsonArray();
        JsonArray topIds = new JsonArray();
        if (beginNum <= 0) {
            for (String id : tops) {
                for (JsonObject item : all) {
                    if (id.equals(str(item, "newsId", ""))) {
                        news.add(newsItem(item));
                        topIds.add(id);
                    }
                }
            }
        }
        int count = news.size();
        for (JsonObject item : all) {
            if (count >= amount) {
                break;
            }
            if (tops.contains(str(item, "newsId", "")) || (beginNum > 0 && num(item, "newsCTime", 0) >= beginNum)) {
                continue;
            }
            news.add(newsItem(item));
            count++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", all.size());
        out.add("topIds", topIds);
        out.addProperty("readTime", "");
        out.addProperty("adShow", str(channel, "adShow", "0"));
        out.add("news", news);
        return out;
    }

    private static JsonElement getPicList(JsonObject head, JsonObject body) {
        JsonObject pics = data.has("pics") ? data.getAsJsonObject("pics") : new JsonObject();
        String typeId = str(body, "typeId", "0");
        JsonObject out = new JsonObject();
        out.add("pics", pics.has(typeId) ? pics.get(typeId) : DetailApi.banners(typeId));
        return out;
    }
}
