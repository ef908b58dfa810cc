// Part of the backend replacement (StubServer): the live SDK's API on api.open.liveapp.example
// (/api/?sdk_module=<m>&sdk_method=<group.method>), answering {errno, errmsg, time, consume, md5, data}
// from stubs/data/sdkapi.json: feed lists, one feed, delete feed, replies (list, send, delete, report) and
// share texts. Sent replies, reports and deleted feeds are kept in memory. Parameters come from the query,
// a form body, or a plain JSON body (SecurityPost requests; the SDK's cipher is a pass-through here). The
// caller is the `userid` every SDK request carries. Error codes: 1001 a parameter is missing, 1004 not
// the author, 1506 no such feed (the SDK's "deleted" code), 1507 no such reply.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

final class SdkApi {

    static final String HOST = "api.open.liveapp.example";

    interface Method {
        JsonElement handle(Map<String, String> p) throws StubServer.ApiError;
    }

    private static final Map<String, Method> METHODS = new HashMap<>();

    static {
        METHODS.put("feed.getFeeds", p -> list(p, f -> isLive(f) && channelMatches(f, p.get("name")) && visible(f, p)));
        METHODS.put("live/getVideos", p -> list(p, f -> f.get("type").getAsInt() == 4
                && (empty(p.get("name")) || p.get("name").equals(str(f, "author", "")))));
        METHODS.put("feed.feeds", p -> list(p, f -> SdkApi.follows.getOrDefault(p.get("userid"), new HashSet<String>())
                .contains(str(f, "author", ""))));
        METHODS.put("feed.getUserFeeds", p -> {
            String uid = need(p, "uid");
            return list(p, f -> uid.equals(str(f, "author", "")) && visible(f, p));
        });
        METHODS.put("feed.getFeed", p -> focusInfo(feed(need(p, "relateid"))));
        METHODS.put("feed.delFeed", SdkApi::delFeed);
        METHODS.put("reply.getReplies", SdkApi::getReplies);
        METHODS.put("reply.sendReply", SdkApi::sendReply);
        METHODS.put("reply.deleteReply", SdkApi::deleteReply);
        METHODS.put("reply.reportReply", SdkApi::reportReply);
        METHODS.put("common.getShareInfo", SdkApi::getShareInfo);
    }

    static final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** The feeds, newest first: {type, channel, author (uid), creatime, feed{relateid, ...}}. */
    static final List<JsonObject> feeds = new ArrayList<>();
    static final List<JsonObject> replies = new ArrayList<>(); // {pid, rid, uid, content, addtime, quote?}
    static final List<JsonObject> reports = new ArrayList<>();
    static final Map<String, Set<String>> follows = new HashMap<>();
    private static JsonObject share;
    private static long lastRid;

    private SdkApi() {
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("sdkapi.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users.clear();
        feeds.clear();
        replies.clear();
        reports.clear();
        follows.clear();
        lastRid = 0;
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "uid", ""), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("feeds")) {
            feeds.add(e.getAsJsonObject().deepCopy());
        }
        feeds.sort(Comparator.comparingLong((JsonObject f) -> num(f, "creatime", 0)).reversed());
        for (JsonElement e : data.getAsJsonArray("replies")) {
            replies.add(e.getAsJsonObject().deepCopy());
            lastRid = Math.max(lastRid, num(e.getAsJsonObject(), "rid", 0));
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("follows").entrySet()) {
            Set<String> set = new HashSet<>();
            for (JsonElement uid : e.getValue().getAsJsonArray()) {
                set.add(uid.getAsString());
            }
            follows.put(e.getKey(), set);
        }
        share = data.getAsJsonObject("share");
    }

    /** Answers one request to HOST; the caller holds StubServer's lock. */
    static void serve(HttpExchange ex, URI uri, byte[] body) throws IOException {
        long start = System.currentTimeMillis();
        Map<String, String> p = new HashMap<>();
        addPairs(p, uri.getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            addPairs(p, text);
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        Method method = METHODS.get(String.valueOf(p.get("sdk_method")));
        if (method == null) {
            byte[] msg = ("no sdk_method " + p.get("sdk_method")).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(404, msg.length);
            ex.getResponseBody().write(msg);
            ex.getResponseBody().close();
            return;
        }
        JsonObject reply = new JsonObject();
        JsonElement data;
        try {
            data = method.handle(p);
            reply.addProperty("errno", 0);
            reply.addProperty("errmsg", "");
        } catch (StubServer.ApiError e) {
            data = new JsonObject();
            reply.addProperty("errno", e.code);
            reply.addProperty("errmsg", e.getMessage());
        }
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        reply.addProperty("consume", System.currentTimeMillis() - start);
        reply.addProperty("md5", md5(data.toString()));
        reply.add("data", data);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.getResponseBody().close();
    }

    private static void addPairs(Map<String, String> p, String pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String need(Map<String, String> p, String key) throws StubServer.ApiError {
        String v = p.get(key);
        if (empty(v)) {
            throw new StubServer.ApiError(1001, "缺少参数" + key);
        }
        return v;
    }

    private static boolean isLive(JsonObject f) {
        int type = f.get("type").getAsInt();
        return type == 1 || type == 2;
    }

    private static boolean channelMatches(JsonObject f, String channel) {
        return empty(channel) || channel.equals(str(f, "channel", ""));
    }

    // Private feeds only when the caller asks for them (privacy=Y).
    private static boolean visible(JsonObject f, Map<String, String> p) {
        return !"Y".equals(str(f.getAsJsonObject("feed"), "is_privacy", "N")) || "Y".equals(p.get("privacy"));
    }

    private static JsonObject user(String uid) {
        JsonObject u = users.get(uid);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("uid", uid);
        }
        return u.deepCopy();
    }

    private static JsonObject feed(String relateId) throws StubServer.ApiError {
        for (JsonObject f : feeds) {
            if (relateId.equals(str(f.getAsJsonObject("feed"), "relateid", ""))) {
                return f;
            }
        }
        throw new StubServer.ApiError(1506, "内容不存在或已删除");
    }

    private static List<JsonObject> repliesOf(String pid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : replies) {
            if (pid.equals(str(r, "pid", ""))) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject r) -> num(r, "rid", 0)).reversed());
        return out;
    }

    private static JsonObject replyBean(JsonObject r) {
        JsonObject out = new JsonObject();
        out.add("pid", r.get("pid"));
        out.add("rid", r.get("rid"));
        out.add("content", r.get("content"));
        out.add("addtime", r.get("addtime"));
        out.add("user", user(str(r, "uid", "")));
        if (r.has("quote")) {
            out.add("quote", r.get("quote"));
        }
        return out;
    }

    // FocusInfo: the feed with its author and reply count, and its three newest replies.
    private static JsonObject focusInfo(JsonObject f) {
        JsonObject out = new JsonObject();
        out.add("type", f.get("type"));
        out.add("creatime", f.get("creatime"));
        out.add("author", user(str(f, "author", "")));
        JsonObject feed = f.getAsJsonObject("feed").deepCopy();
        List<JsonObject> list = repliesOf(str(feed, "relateid", ""));
        feed.addProperty("replies", list.size());
        out.add("feed", feed);
        JsonArray latest = new JsonArray();
        for (int i = 0; i < Math.min(3, list.size()); i++) {
            latest.add(replyBean(list.get(i)));
        }
        out.add("replies", latest);
        return out;
    }

    // FocusData: page `offset` (items already shown, from 0) of `num` items (20 by default).
    private static JsonElement list(Map<String, String> p, Predicate<JsonObject> filter) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : feeds) {
            if (filter.test(f)) {
                all.add(f);
            }
        }
        int offset = (int) Math.max(0, longOf(p.get("offset"), 0));
        int n = (int) Math.max(1, Math.min(50, longOf(p.get("num"), 20)));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + n); i++) {
            page.add(focusInfo(all.get(i)));
        }
        JsonObject out = new JsonObject();
        out.add("feeds", page);
        out.addProperty("offset", String.valueOf(offset + page.size()));
        out.addProperty("total", String.valueOf(all.size()));
        out.addProperty("more", offset + page.size() < all.size());
        return out;
    }

    private static long longOf(String s, long def) {
        try {
            return Long.parseLong(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonElement delFeed(Map<String, String> p) throws StubServer.ApiError {
        JsonObject f = feed(need(p, "relateid"));
        if (!str(f, "author", "").equals(p.get("userid"))) {
            throw new StubServer.ApiError(1004, "只能删除自己发布的内容");
        }
        feeds.remove(f);
        String pid = str(f.getAsJsonObject("feed"), "relateid", "");
        replies.removeIf(r -> pid.equals(str(r, "pid", "")));
        return new JsonObject();
    }

    // ReplyInfo: direct=1 the newest page, direct=0 the page older than reply `offset`.
    private static JsonElement getReplies(Map<String, String> p) throws StubServer.ApiError {
        String pid = str(feed(need(p, "pid")).getAsJsonObject("feed"), "relateid", "");
        List<JsonObject> list = repliesOf(pid);
        long before = "0".equals(p.get("direct")) ? longOf(p.get("offset"), 0) : Long.MAX_VALUE;
        JsonArray page = new JsonArray();
        int rest = 0;
        for (JsonObject r : list) {
            if (num(r, "rid", 0) >= before) {
                continue;
            }
            if (page.size() < 20) {
                page.add(replyBean(r));
            } else {
                rest++;
            }
        }
        JsonObject out = new JsonObject();
        out.add("replies", page);
        out.addProperty("more", rest > 0);
        out.addProperty("total", list.size());
        return out;
    }

    private static JsonElement sendReply(Map<String, String> p) throws StubServer.ApiError {
        String pid = str(feed(need(p, "pid")).getAsJsonObject("feed"), "relateid", "");
        String content = need(p, "content").trim();
        if (content.isEmpty()) {
            throw new StubServer.ApiError(1001, "缺少参数content");
        }
        JsonObject r = new JsonObject();
        r.addProperty("pid", pid);
        r.addProperty("rid", String.valueOf(++lastRid));
        r.addProperty("uid", String.valueOf(p.get("userid")));
        r.addProperty("content", content);
        r.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        String qid = p.get("qid");
        if (!empty(qid) && !"0".equals(qid)) {
            JsonObject quote = new JsonObject();
            quote.addProperty("qid", qid);
            JsonObject quoted = findReply(pid, qid);
            quote.addProperty("deleted", quoted == null);
            if (quoted != null) {
                quote.add("content", quoted.get("content"));
                quote.add("user", user(str(quoted, "uid", "")));
            }
            r.add("quote", quote);
        }
        replies.add(r);
        return replyBean(r);
    }

    private static JsonObject findReply(String pid, String rid) {
        for (JsonObject r : replies) {
            if (pid.equals(str(r, "pid", "")) && rid.equals(str(r, "rid", ""))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject reply(Map<String, String> p) throws StubServer.ApiError {
        JsonObject r = findReply(need(p, "pid"), need(p, "rid"));
        if (r == null) {
            throw new StubServer.ApiError(1507, "评论不存在或已删除");
        }
        return r;
    }

    // The reply's author or the feed's author may delete it.
    private static JsonElement deleteReply(Map<String, String> p) throws StubServer.ApiError {
        JsonObject r = reply(p);
        String caller = String.valueOf(p.get("userid"));
        if (!caller.equals(str(r, "uid", "")) && !caller.equals(str(feed(p.get("pid")), "author", ""))) {
            throw new StubServer.ApiError(1004, "只能删除自己的评论");
        }
        replies.remove(r);
        return replyBean(r);
    }

    private static JsonElement reportReply(Map<String, String> p) throws StubServer.ApiError {
        JsonObject r = reply(p);
        JsonObject report = new JsonObject();
        report.add("pid", r.get("pid"));
        report.add("rid", r.get("rid"));
        report.addProperty("reason", p.getOrDefault("reason", ""));
        report.addProperty("reporter", String.valueOf(p.get("userid")));
        reports.add(report);
        return replyBean(r);
    }

    // ShareContentBean: the share texts of the feed's type (or the type asked for), its picture and the
    // SDK's share page address.
    private static JsonElement getShareInfo(Map<String, String> p) throws StubServer.ApiError {
        JsonObject f = feed(need(p, "relateid"));
        String[] names = {"", "live", "replay", "image", "video"};
        int type = f.get("type").getAsInt();
        String kind = !empty(p.get("type")) ? p.get("type") : type > 0 && type < names.length ? names[type] : "";
        JsonObject texts = share.has(kind) ? share.getAsJsonObject(kind) : new JsonObject();
        String relateId = str(f.getAsJsonObject("feed"), "relateid", "");
        JsonObject out = new JsonObject();
        out.addProperty("title", str(texts, "title", ""));
        out.addProperty("content", str(texts, "content", ""));
        out.addProperty("url", "http://h.live-share.example/l/index?liveid=" + relateId + "&author=" + str(f, "author", ""));
        out.add("image", f.getAsJsonObject("feed").get("image"));
        return out;
    }
}
