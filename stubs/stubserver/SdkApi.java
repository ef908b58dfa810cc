// Part of the backend replacement (StubServer): the live SDK's API on api.open.liveapp.example
// (/api/?sdk_module=<m>&sdk_method=<group.method>), answering {errno, errmsg, time, consume, md5, data}
// from stubs/data/sdkapi.json: feed lists, one feed, delete feed, the anchor's end of a live (the feed
// turns replay), replies (list, send, delete, report) and
// share texts. Sent replies, reports and deleted feeds are kept in memory. Parameters come from the query,
// a form body, or a plain JSON body (SecurityPost requests; the SDK's cipher is a pass-through here). The
// caller is the `userid` every SDK request carries. Error codes: 1001 a parameter is missing, 1004 not
// the author, 1506 no such feed (the SDK's "deleted" code), 1507 no such reply.
// Also the SDK's set-up calls: cloud control (asked modules' {value, expire}, the start cover with every
// answer), resource and plugin configs (url, md5 of the file served from FILE_HOST, plugin rate and
// library list), location (the nearest known district within 60 km, else 1601) and task.exeTask (exp
// kept per user, level from the thresholds, next start per task; 1801 no such task, 1802 too early).
// The downloadable files are zips made at load from the data's entry sizes (fixed bytes, fixed times),
// and each replay's playlist. A live feed carries its stream's sn and relay (channel, usign).
// Accounts, relations and wallet (the block at the end, data also from stubs/data/sdkaccount.json): sign-in of a
// partner's user (user.active, user.fastLogin), users, favourites, follows, reports, black lists, tag feeds, charge
// packs, charge sessions, partner charges (answering unpaid: 2202) and wallets. A SecurityPost request (text/plain
// body) gets its data sealed as the SDK reads it; a multipart upload's fields and file are parameters too.
package stubserver;

import chatserver.ChatServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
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
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

final class SdkApi {

    static final String HOST = "api.open.liveapp.example";
    static final String FILE_HOST = "dl.liveapp.example";

    interface Method {
        JsonElement handle(Map<String, String> p) throws StubServer.ApiError;
    }

    private static final Map<String, Method> METHODS = new HashMap<>();

    static {
        // Accounts, relations and wallet (their handlers are grouped at the end of the file).
        METHODS.put("user.active", SdkApi::active);
        METHODS.put("user.fastLogin", SdkApi::fastLogin);
        METHODS.put("user.getUser", SdkApi::getUser);
        METHODS.put("user.modifyUser", SdkApi::modifyUser);
        METHODS.put("common.uploadImage", SdkApi::uploadImage);
        METHODS.put("user.addFavorite", SdkApi::addFavorite);
        METHODS.put("user.followUser", SdkApi::followUser);
        METHODS.put("user.followCancel", SdkApi::followCancel);
        METHODS.put("user.reportUser", p -> report(p, "uid"));
        METHODS.put("user.reportFeed", p -> report(p, "relateid"));
        METHODS.put("user.blackList", SdkApi::blackList);
        METHODS.put("user.blackUser", SdkApi::blackUser);
        METHODS.put("user.blackCancelUser", SdkApi::blackCancelUser);
        METHODS.put("user.getFollowings", p -> followList(p, true));
        METHODS.put("user.getFollowers", p -> followList(p, false));
        METHODS.put("user.getTagFeeds", SdkApi::getTagFeeds);
        METHODS.put("wallet.partnerChargePack", p -> packs(p, "partner_packs"));
        METHODS.put("wallet.getChargePack", p -> packs(p, "packs"));
        METHODS.put("wallet.chargeSessionKey", SdkApi::chargeSessionKey);
        METHODS.put("wallet.doPartnerCharge", SdkApi::doPartnerCharge);
        METHODS.put("wallet.getWallet", SdkApi::getWallet);

        METHODS.put("feed.getFeeds", p -> list(p, f -> isLive(f) && channelMatches(f, p.get("name")) && visible(f, p)));
        METHODS.put("live/getVideos", p -> list(p, f -> f.get("type").getAsInt() == 4
                && (empty(p.get("name")) || p.get("name").equals(str(f, "author", "")))));
        METHODS.put("feed.feeds", p -> list(p, f -> SdkApi.follows.getOrDefault(p.get("userid"), new HashSet<String>())
                .contains(str(f, "author", ""))));
        METHODS.put("feed.getUserFeeds", p -> {
            String uid = need(p, "uid");
            return list(p, f -> uid.equals(str(f, "author", "")) && visible(f, p));
        });
        METHODS.put("feed.getFeed", p -> withPrivacy(focusInfo(feed(need(p, "relateid"))), p));
        METHODS.put("feed.delFeed", SdkApi::delFeed);
        METHODS.put("reply.getReplies", SdkApi::getReplies);
        METHODS.put("reply.sendReply", SdkApi::sendReply);
        METHODS.put("reply.deleteReply", SdkApi::deleteReply);
        METHODS.put("reply.reportReply", SdkApi::reportReply);
        METHODS.put("common.getShareInfo", SdkApi::getShareInfo);
        METHODS.put("common.cloudControl", SdkApi::cloudControl);
        METHODS.put("common.resourceConfig", SdkApi::resourceConfig);
        METHODS.put("common.pluginConfig", SdkApi::pluginConfig);
        METHODS.put("common.location", SdkApi::location);
        METHODS.put("task.exeTask", SdkApi::exeTask);
    }

    static final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** The feeds, newest first: {type, channel, author (uid), creatime, feed{relateid, ...}}. */
    static final List<JsonObject> feeds = new ArrayList<>();
    static final List<JsonObject> replies = new ArrayList<>(); // {pid, rid, uid, content, addtime, quote?}
    static final List<JsonObject> reports = new ArrayList<>();
    static final Map<String, Set<String>> follows = new HashMap<>();
    private static JsonObject share;
    private static long lastRid;
    private static JsonObject cloud;
    private static JsonArray resources;
    private static JsonArray plugins;
    private static JsonArray districts;
    private static JsonObject tasks;
    private static JsonArray levels;
    /** Files on FILE_HOST by path. */
    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, Long> exp = new HashMap<>();
    static final Map<String, Long> nextStart = new HashMap<>(); // "uid:taskid" -> seconds

    private SdkApi() {
    }

    /** A JSON data file of the data folder. */
    private static JsonObject readData(Path dataDir, String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
        JsonObject data = readData(dataDir, "sdkapi.json");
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
        cloud = data.getAsJsonObject("cloud");
        resources = data.getAsJsonArray("resources");
        plugins = data.getAsJsonArray("plugins");
        districts = data.getAsJsonArray("districts");
        tasks = data.getAsJsonObject("tasks");
        levels = data.getAsJsonArray("levels");
        resetRoom(data);
        resetPrivacy(data);
        files.clear();
        exp.clear();
        nextStart.clear();
        resetAccounts(dataDir);
        resetGifts();
        resetRankUser(dataDir);
        resetFaceu(dataDir);
        for (JsonElement e : resources) {
            JsonObject r = e.getAsJsonObject();
            files.put(resourcePath(r), zip(resourcePath(r), r.getAsJsonObject("zip")));
        }
        for (JsonElement e : plugins) {
            JsonObject r = e.getAsJsonObject();
            files.put(pluginPath(r), zip(pluginPath(r), r.getAsJsonObject("zip")));
        }
        for (JsonObject f : feeds) {
            JsonObject feed = f.getAsJsonObject("feed");
            if (feed.has("m3u8")) {
                files.put(URI.create(str(feed, "m3u8", "")).getPath(), playlist(num(feed, "duration", 0)));
            }
            if (feed.has("mp4")) {
                files.put(URI.create(str(feed, "mp4", "")).getPath(), video(feed));
            }
        }
        putSubtitles(data);
    }

    // A replay's HLS playlist: `seconds` of 10-second segments.
    private static byte[] playlist(long seconds) {
        StringBuilder out = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        for (long t = 0, i = 0; t < seconds; t += 10, i++) {
            out.append("#EXTINF:").append(Math.min(10, seconds - t)).append(".0,\nseg").append(i).append(".ts\n");
        }
        return out.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String resourcePath(JsonObject r) {
        return "/resource/" + str(r, "category", "") + "/" + str(r, "version", "") + "/" + str(r, "file", "");
    }

    private static String pluginPath(JsonObject r) {
        return "/plugin/" + str(r, "name", "") + "/" + str(r, "version", "") + "/" + str(r, "name", "") + ".zip";
    }

    // A zip of the named entries, each of the given size in bytes that depend only on path and name.
    private static byte[] zip(String path, JsonObject entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(1700000000000L);
                out.putNextEntry(entry);
                byte[] content = new byte[e.getValue().getAsInt()];
                new Random((path + "/" + e.getKey()).hashCode()).nextBytes(content);
                out.write(content);
                out.closeEntry();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return bytes.toByteArray();
    }

    /** Answers one download from FILE_HOST; the caller holds StubServer's lock. */
    static int serveFile(HttpExchange ex, URI uri) throws IOException {
        byte[] body = files.get(uri.getPath());
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = ("no file " + uri.getPath()).getBytes(StandardCharsets.UTF_8);
        }
        String kind = uri.getPath().endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : uri.getPath().endsWith(".mp4") ? "video/mp4"
                : uri.getPath().startsWith("/upload/") ? "image/" + uri.getPath().substring(uri.getPath().lastIndexOf('.') + 1)
                : "application/zip";
        ex.getResponseHeaders().set("Content-Type", status == 200 ? kind : "text/plain");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.getResponseBody().close();
        return status;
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
        } else if (type.startsWith("multipart/form-data")) {
            addParts(p, type, body);
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        addCookieToken(p, ex.getRequestHeaders().getFirst("Cookie"));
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
            if (type.startsWith("text/plain")) {
                data = sealed(data);
            }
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
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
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

    /** The feed of the given id as kept, or null. */
    static JsonObject feedOf(String relateId) {
        try {
            return feed(relateId);
        } catch (StubServer.ApiError e) {
            return null;
        }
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
        if (f.has("relay")) {
            out.add("relay", f.get("relay"));
        }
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

    private static JsonObject download(String path) {
        JsonObject out = new JsonObject();
        out.addProperty("url", "http://" + FILE_HOST + path);
        out.addProperty("md5", md5(files.get(path)));
        return out;
    }

    private static JsonElement cloudControl(Map<String, String> p) throws StubServer.ApiError {
        JsonObject out = new JsonObject();
        for (String key : need(p, "module").split(",")) {
            if (cloud.has(key.trim()) && !"cover".equals(key.trim())) {
                out.add(key.trim(), cloud.get(key.trim()));
            }
        }
        if (cloud.has("cover")) {
            out.add("cover", cloud.get("cover"));
        }
        return out;
    }

    // "<category>_<file>_<version>": {file, url, md5}
    private static JsonElement resourceConfig(Map<String, String> p) {
        JsonObject out = new JsonObject();
        for (JsonElement e : resources) {
            JsonObject r = e.getAsJsonObject();
            JsonObject item = download(resourcePath(r));
            item.addProperty("file", str(r, "file", ""));
            out.add(str(r, "category", "") + "_" + str(r, "file", "") + "_" + str(r, "version", ""), item);
        }
        return out;
    }

    // "<plugin>_<plugin_version>": {url, md5, rate, files}; nothing for a version the server doesn't have.
    private static JsonElement pluginConfig(Map<String, String> p) throws StubServer.ApiError {
        String name = need(p, "plugin");
        String version = need(p, "plugin_version");
        JsonObject out = new JsonObject();
        for (JsonElement e : plugins) {
            JsonObject r = e.getAsJsonObject();
            if (name.equals(str(r, "name", "")) && version.equals(str(r, "version", ""))) {
                JsonObject item = download(pluginPath(r));
                item.add("rate", r.get("rate"));
                item.add("files", r.get("files"));
                out.add(name + "_" + version, item);
            }
        }
        return out;
    }

    private static JsonElement location(Map<String, String> p) throws StubServer.ApiError {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(need(p, "lng"));
            lat = Double.parseDouble(need(p, "lat"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(1001, "参数错误lng/lat");
        }
        JsonObject best = null;
        double bestKm = 60;
        for (JsonElement e : districts) {
            JsonObject d = e.getAsJsonObject();
            double dx = (d.get("lng").getAsDouble() - lng) * 111.32 * Math.cos(Math.toRadians(lat));
            double dy = (d.get("lat").getAsDouble() - lat) * 110.57;
            double km = Math.sqrt(dx * dx + dy * dy);
            if (km < bestKm) {
                bestKm = km;
                best = d;
            }
        }
        if (best == null) {
            throw new StubServer.ApiError(1601, "无法获取位置信息");
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"province", "city", "district", "location"}) {
            out.addProperty(key, str(best, key, ""));
        }
        String province = str(best, "province", "");
        out.addProperty("address", (province.equals(str(best, "city", "")) ? "" : province) + str(best, "city", "")
                + str(best, "district", "") + str(best, "location", ""));
        return out;
    }

    private static JsonElement exeTask(Map<String, String> p) throws StubServer.ApiError {
        String uid = need(p, "uid");
        if (!uid.equals(p.get("userid"))) {
            throw new StubServer.ApiError(1004, "只能执行自己的任务");
        }
        need(p, "ticket");
        String taskId = need(p, "taskid");
        if (!tasks.has(taskId)) {
            throw new StubServer.ApiError(1801, "任务不存在");
        }
        JsonObject task = tasks.getAsJsonObject(taskId);
        long now = System.currentTimeMillis() / 1000;
        if (now < nextStart.getOrDefault(uid + ":" + taskId, 0L)) {
            throw new StubServer.ApiError(1802, "任务未到执行时间");
        }
        long amount = num(task, "exp", 0);
        long total = exp.merge(uid, amount, Long::sum);
        long next = now + num(task, "interval", 0);
        nextStart.put(uid + ":" + taskId, next);
        int level = 0;
        for (JsonElement threshold : levels) {
            if (total >= threshold.getAsLong()) {
                level++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("uid", uid);
        out.addProperty("amount", amount);
        out.addProperty("level", level);
        out.addProperty("exp", total);
        out.addProperty("starttime", next);
        return out;
    }

    // ---- The live room: comments (feed.commentFeed), praise (feed.praiseFeed) and the anchor's silencing
    // (user.silenceUser). Comments and praise are kept and go to the room's members through the chat-room
    // replacement (chatserver.ChatServer) as chat messages: type 9 a comment, 8 a praise (num, and the
    // feed's praise total). A comment needs a sign-in token (the data's sessions, token -> uid): 1104 when
    // it is none; 1550 the sender is silenced in this room; 1551 the sender is not in the room's chat room;
    // 1001 empty content; a fly comment (gift = a flyid of wallet.flyComment) is paid from the sender's coins (2202
    // when they fall short) and marked as such (extends.gift 1). Only the room's anchor
    // silences (1004).
    static {
        METHODS.put("feed.commentFeed", SdkApi::commentFeed);
        METHODS.put("feed.praiseFeed", SdkApi::praiseFeed);
        METHODS.put("user.silenceUser", SdkApi::silenceUser);
    }

    static final int CODE_NOT_IN_ROOM = 1551;
    static final Map<String, String> sessions = new HashMap<>();
    static final List<JsonObject> comments = new ArrayList<>(); // {liveid, uid, content, time}
    static final Map<String, Set<String>> silenced = new HashMap<>(); // room -> uids

    // The signed-in SDK user of a token: one user.active handed out, else one of the data's sessions.
    private static String sessionUid(String token) {
        return tokens.containsKey(token) ? tokens.get(token) : sessions.get(token);
    }

    private static void resetRoom(JsonObject data) {
        sessions.clear();
        comments.clear();
        silenced.clear();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("sessions").entrySet()) {
            sessions.put(e.getKey(), e.getValue().getAsString());
        }
        ChatServer.directory = new ChatServer.Directory() {
            @Override
            public String uidOfToken(String token) {
                synchronized (StubServer.class) {
                    return sessionUid(token);
                }
            }

            @Override
            public JsonObject profile(String uid) {
                synchronized (StubServer.class) {
                    return roomProfile(uid);
                }
            }

            @Override
            public boolean roomExists(String roomId) {
                synchronized (StubServer.class) {
                    return feedOf(roomId) != null;
                }
            }
        };
    }

    // the user as chat messages carry them: uid, nickname, avatar, level (from the exp task.exeTask keeps)
    private static JsonObject roomProfile(String uid) {
        JsonObject u = user(uid);
        JsonObject out = new JsonObject();
        out.addProperty("uid", uid);
        out.addProperty("nickname", str(u, "nickname", ""));
        out.addProperty("avatar", str(u, "avatar", ""));
        long total = exp.getOrDefault(uid, 0L);
        int level = 0;
        for (JsonElement threshold : levels) {
            if (total >= threshold.getAsLong()) {
                level++;
            }
        }
        out.addProperty("level", level);
        out.addProperty("exp", total);
        return out;
    }

    // a chat message of the room from uid, with the sender's profile in its extends
    private static JsonObject roomMessage(int type, String liveid, String uid, String text) {
        JsonObject message = ChatServer.chat(type, liveid, text, ChatServer.memberCount(liveid));
        JsonObject ext = message.getAsJsonObject("extends");
        for (Map.Entry<String, JsonElement> e : roomProfile(uid).entrySet()) {
            ext.add(e.getKey(), e.getValue());
        }
        return message;
    }

    private static JsonElement commentFeed(Map<String, String> p) throws StubServer.ApiError {
        String uid = sessionUid(String.valueOf(p.get("token")));
        if (uid == null) {
            throw new StubServer.ApiError(1104, "登录信息无效，请重新登录");
        }
        String liveid = str(feed(need(p, "liveid")).getAsJsonObject("feed"), "relateid", "");
        if (silenced.getOrDefault(liveid, new HashSet<String>()).contains(uid)) {
            throw new StubServer.ApiError(1550, "你已被禁言");
        }
        if (!ChatServer.isMember(liveid, uid)) {
            throw new StubServer.ApiError(CODE_NOT_IN_ROOM, "不在聊天室中");
        }
        String content = need(p, "content").trim();
        if (content.isEmpty()) {
            throw new StubServer.ApiError(1001, "缺少参数content");
        }
        if (!empty(p.get("gift"))) {
            payFly(uid, p.get("gift"));
        }
        JsonObject c = new JsonObject();
        c.addProperty("liveid", liveid);
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        c.addProperty("time", System.currentTimeMillis() / 1000);
        comments.add(c);
        JsonObject message = roomMessage(9, liveid, uid, content);
        message.getAsJsonObject("extends").addProperty("gift", empty(p.get("gift")) ? 0 : 1);
        ChatServer.send(liveid, uid, message.toString());
        return c;
    }

    private static JsonElement praiseFeed(Map<String, String> p) throws StubServer.ApiError {
        JsonObject feed = feed(need(p, "liveid")).getAsJsonObject("feed");
        long num = longOf(need(p, "num"), 0);
        if (num <= 0) {
            throw new StubServer.ApiError(1001, "参数错误num");
        }
        String liveid = str(feed, "relateid", "");
        String uid = String.valueOf(p.get("userid"));
        long total = num(feed, "praises", 0) + num;
        feed.addProperty("praises", total);
        JsonObject message = roomMessage(8, liveid, uid, "");
        message.getAsJsonObject("extends").addProperty("num", num);
        message.getAsJsonObject("extends").addProperty("total", total);
        ChatServer.send(liveid, uid, message.toString());
        JsonObject out = new JsonObject();
        out.addProperty("praises", total);
        return out;
    }

    private static JsonElement silenceUser(Map<String, String> p) throws StubServer.ApiError {
        JsonObject f = feed(need(p, "rid"));
        String uid = need(p, "uid");
        if (!str(f, "author", "").equals(p.get("userid"))) {
            throw new StubServer.ApiError(1004, "只有主播可以禁言");
        }
        silenced.computeIfAbsent(str(f.getAsJsonObject("feed"), "relateid", ""), k -> new HashSet<>()).add(uid);
        return new JsonObject();
    }

    // ---- Accounts, relations and wallet ----
    // A partner's user becomes an SDK user through user.active: the partner token (`code`) must be a session key the
    // partner's server (AccountApi) handed out to user `rid`, else 1501. The SDK user is made once per partner user
    // (nickname and avatar from the partner's profile; without a headPic, a picture StubServer generates) and gets a
    // token and its push usign (kept per SDK user, the data's users alike, answered wherever the signed-in user is: user.active,
    // user.fastLogin); the calls below take the caller from that
    // token (the `token` parameter or the request's token cookie): 1104 when it is unknown. Kept per user: favourites,
    // follows (the same map feed.feeds reads), black lists, reports (beside the reply reports), coin balances.
    // Charging: a partner charge (wallet.doPartnerCharge) needs a fresh session key from wallet.chargeSessionKey and
    // the partner user's valid token; the partner's side then holds no money paid for the user (payment can't be had
    // here), so the charge answers 2202 (not enough) and the balance stays as it is.

    static final Map<String, String> tokens = new HashMap<>(); // SDK token -> uid
    static final Map<String, String> partnerUsers = new HashMap<>(); // "source/rid" -> uid
    static final Map<String, String> usigns = new HashMap<>(); // uid -> usign
    static final Map<String, Set<String>> favorites = new HashMap<>();
    static final Map<String, Set<String>> blacks = new HashMap<>();
    static final Map<String, Long> balances = new HashMap<>();
    static final Map<String, String> chargeSessions = new HashMap<>(); // session_key -> uid
    private static JsonObject wallet;
    private static long lastUpload;

    private static void resetAccounts(Path dataDir) {
        wallet = readData(dataDir, "sdkaccount.json");
        tokens.clear();
        partnerUsers.clear();
        usigns.clear();
        favorites.clear();
        blacks.clear();
        balances.clear();
        chargeSessions.clear();
        lastUpload = 0;
        for (Map.Entry<String, JsonElement> e : wallet.getAsJsonObject("wallets").entrySet()) {
            balances.put(e.getKey(), num(e.getValue().getAsJsonObject(), "balance", 0));
        }
    }

    // Multipart fields as parameters; a file part's bytes (ISO-8859-1) under its field name, its file name under "<field>.name".
    private static void addParts(Map<String, String> p, String type, byte[] body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                p.put(name.group(1), value);
                p.put(name.group(1) + ".name", file.group(1));
            } else {
                p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void addCookieToken(Map<String, String> p, String cookie) {
        if (cookie == null || p.containsKey("token")) {
            return;
        }
        for (String c : cookie.split(";")) {
            if (c.trim().startsWith("token=")) {
                p.put("token", c.trim().substring(6));
            }
        }
    }

    // A SecurityPost request (text/plain body) reads its answer's data as the sealed text of a whole envelope; the
    // SDK's cipher is a pass-through here.
    private static JsonElement sealed(JsonElement data) {
        JsonObject inner = new JsonObject();
        inner.addProperty("errno", 0);
        inner.addProperty("errmsg", "");
        inner.add("data", data);
        return new JsonPrimitive(inner.toString());
    }

    /** The signed-in caller: the uid of the request's token. */
    private static String me(Map<String, String> p) throws StubServer.ApiError {
        String uid = sessionUid(String.valueOf(p.get("token")));
        if (uid == null) {
            throw new StubServer.ApiError(1104, "登录已失效，请重新登录");
        }
        return uid;
    }

    private static JsonObject knownUser(String uid) throws StubServer.ApiError {
        if (!users.containsKey(uid)) {
            throw new StubServer.ApiError(1103, "用户不存在");
        }
        return users.get(uid);
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String uid) {
        return map.computeIfAbsent(uid, k -> new HashSet<String>());
    }

    // AuthorBean: the user with its counts, and whether the caller (may be null) follows it.
    private static JsonObject author(String uid, String caller) {
        JsonObject out = user(uid);
        out.addProperty("followings", setOf(follows, uid).size());
        int followers = 0;
        for (Set<String> set : follows.values()) {
            followers += set.contains(uid) ? 1 : 0;
        }
        out.addProperty("followers", followers);
        int count = 0;
        for (JsonObject f : feeds) {
            count += uid.equals(str(f, "author", "")) ? 1 : 0;
        }
        out.addProperty("feeds", count);
        out.addProperty("followed", caller != null && setOf(follows, caller).contains(uid));
        return out;
    }

    private static JsonObject signedInAuthor(String uid, String token) {
        JsonObject out = author(uid, uid);
        out.addProperty("token", token);
        out.addProperty("usign", usigns.computeIfAbsent(uid, k -> "us-" + k + "-" + Long.toHexString(new Random().nextLong())));
        return out;
    }

    private static JsonElement active(Map<String, String> p) throws StubServer.ApiError {
        String rid = need(p, "rid");
        String source = need(p, "source");
        if (!rid.equals(AccountApi.sessionUser(p.get("code")))) {
            throw new StubServer.ApiError(1501, "合作方用户验证失败");
        }
        String uid = partnerUsers.get(source + "/" + rid);
        boolean isNew = uid == null;
        if (isNew) {
            long next = 20001;
            for (String known : users.keySet()) {
                next = Math.max(next, longOf(known, 0) + 1);
            }
            uid = String.valueOf(next);
            JsonObject partner = AccountApi.users.get(rid);
            JsonObject u = new JsonObject();
            u.addProperty("uid", uid);
            u.addProperty("nickname", partner == null ? "" : str(partner, "nickName", ""));
            String headPic = partner == null ? "" : str(partner, "headPic", "");
            u.addProperty("avatar", headPic.isEmpty() ? "http://img.liveapp.example/avatar/" + uid + ".png?w=120&h=120" : headPic);
            u.addProperty("signature", "");
            u.addProperty("source", source);
            users.put(uid, u);
            partnerUsers.put(source + "/" + rid, uid);
        }
        String token = Long.toHexString(new Random().nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, uid);
        JsonObject out = signedInAuthor(uid, token);
        out.addProperty("isnew", isNew);
        return out;
    }

    private static JsonElement fastLogin(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        return signedInAuthor(uid, p.get("token"));
    }

    private static JsonElement getUser(Map<String, String> p) throws StubServer.ApiError {
        String uid = need(p, "uid");
        knownUser(uid);
        return author(uid, tokens.get(String.valueOf(p.get("token"))));
    }

    // profiles: a JSON object of the fields to change (nickname may not be blank).
    private static JsonElement modifyUser(Map<String, String> p) throws StubServer.ApiError {
        JsonObject u = knownUser(me(p));
        JsonObject profiles;
        try {
            profiles = JsonParser.parseString(need(p, "profiles")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(1001, "参数错误profiles");
        }
        if (profiles.has("nickname") && str(profiles, "nickname", "").trim().isEmpty()) {
            throw new StubServer.ApiError(1001, "昵称不能为空");
        }
        for (String key : new String[]{"nickname", "signature", "avatar", "avatar_l", "gender", "location", "astro"}) {
            if (profiles.has(key)) {
                u.addProperty(key, str(profiles, key, ""));
            }
        }
        return new JsonObject();
    }

    // The picture is kept on FILE_HOST; AvatarBean {url}.
    private static JsonElement uploadImage(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        String picture = p.get("file");
        if (empty(picture)) {
            throw new StubServer.ApiError(1001, "缺少参数file");
        }
        String name = String.valueOf(p.get("file.name"));
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
        String path = "/upload/" + uid + "/" + need(p, "uploadid") + "-" + (++lastUpload) + "." + ext;
        files.put(path, picture.getBytes(StandardCharsets.ISO_8859_1));
        JsonObject out = new JsonObject();
        out.addProperty("url", "http://" + FILE_HOST + path);
        return out;
    }

    private static JsonElement addFavorite(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        setOf(favorites, uid).add(str(feed(need(p, "relateid")).getAsJsonObject("feed"), "relateid", ""));
        return new JsonObject();
    }

    private static JsonElement followUser(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        String target = need(p, "uid");
        knownUser(target);
        if (uid.equals(target)) {
            throw new StubServer.ApiError(1004, "不能关注自己");
        }
        setOf(follows, uid).add(target);
        return new JsonObject();
    }

    private static JsonElement followCancel(Map<String, String> p) throws StubServer.ApiError {
        setOf(follows, me(p)).remove(need(p, "uid"));
        return new JsonObject();
    }

    // A report of a user (uid) or a feed (relateid), kept with its reason and reporter.
    private static JsonElement report(Map<String, String> p, String key) throws StubServer.ApiError {
        String uid = me(p);
        String id = need(p, key);
        if ("uid".equals(key)) {
            knownUser(id);
        } else {
            feed(id);
        }
        JsonObject report = new JsonObject();
        report.addProperty(key, id);
        report.addProperty("reason", p.getOrDefault("reason", ""));
        report.addProperty("reporter", uid);
        reports.add(report);
        return new JsonObject();
    }

    // One page of users: `offset` users already shown (from 0), `num` of them (20 by default); FollowInfo's shape
    // ({users, offset, more}), which BlackListBean reads too.
    private static JsonElement userPage(Map<String, String> p, List<String> uids, String caller) {
        int offset = (int) Math.max(0, longOf(p.get("offset"), 0));
        int n = (int) Math.max(1, Math.min(50, longOf(p.get("num"), 20)));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(uids.size(), offset + n); i++) {
            page.add(author(uids.get(i), caller));
        }
        JsonObject out = new JsonObject();
        out.add("users", page);
        out.addProperty("offset", String.valueOf(offset + page.size()));
        out.addProperty("more", offset + page.size() < uids.size());
        return out;
    }

    private static JsonElement blackList(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        List<String> uids = new ArrayList<>(setOf(blacks, uid));
        uids.sort(null);
        return userPage(p, uids, uid);
    }

    // Blacking a user also drops the caller's follow of it.
    private static JsonElement blackUser(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        String target = need(p, "uid");
        knownUser(target);
        if (uid.equals(target)) {
            throw new StubServer.ApiError(1004, "不能拉黑自己");
        }
        setOf(blacks, uid).add(target);
        setOf(follows, uid).remove(target);
        return new JsonObject();
    }

    private static JsonElement blackCancelUser(Map<String, String> p) throws StubServer.ApiError {
        setOf(blacks, me(p)).remove(need(p, "uid"));
        return new JsonObject();
    }

    // followings: whom the caller follows; else who follows the caller.
    private static JsonElement followList(Map<String, String> p, boolean followings) throws StubServer.ApiError {
        String uid = me(p);
        List<String> uids = new ArrayList<>();
        if (followings) {
            uids.addAll(setOf(follows, uid));
        } else {
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(uid)) {
                    uids.add(e.getKey());
                }
            }
        }
        uids.sort(null);
        return userPage(p, uids, uid);
    }

    // The live feeds by channel: {tags: [{tag, feeds: [FocusInfo...]}]}, channels in the order of their newest feed.
    private static JsonElement getTagFeeds(Map<String, String> p) {
        Map<String, JsonArray> byTag = new LinkedHashMap<>();
        for (JsonObject f : feeds) {
            if (isLive(f) && visible(f, p)) {
                byTag.computeIfAbsent(str(f, "channel", ""), k -> new JsonArray()).add(focusInfo(f));
            }
        }
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byTag.entrySet()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tag", e.getKey());
            tag.add("feeds", e.getValue());
            tags.add(tag);
        }
        JsonObject out = new JsonObject();
        out.add("tags", tags);
        return out;
    }

    // ChargePackBean: the packs from `start`, at most `length` of them.
    private static JsonElement packs(Map<String, String> p, String which) throws StubServer.ApiError {
        me(p);
        JsonArray all = wallet.getAsJsonArray(which);
        int start = (int) Math.max(0, longOf(p.get("start"), 0));
        int length = (int) Math.max(0, longOf(p.get("length"), all.size()));
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + length); i++) {
            list.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalnum", String.valueOf(all.size()));
        out.addProperty("virtual_name", str(wallet, "virtual_name", ""));
        out.add("pack_list", list);
        return out;
    }

    private static JsonElement chargeSessionKey(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        need(p, "partner_id");
        String key = Long.toHexString(new Random().nextLong()) + Long.toHexString(System.nanoTime());
        chargeSessions.put(key, uid);
        JsonObject out = new JsonObject();
        out.addProperty("session_key", key);
        return out;
    }

    // A pack (pack_id, at its price) or an amount of coins; the session key is used up either way.
    private static JsonElement doPartnerCharge(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        if (!uid.equals(chargeSessions.remove(String.valueOf(p.get("session_key"))))) {
            throw new StubServer.ApiError(2201, "充值会话已失效");
        }
        String partnerId = need(p, "partner_id");
        if (!partnerId.equals(AccountApi.sessionUser(p.get("partner_token")))) {
            throw new StubServer.ApiError(1501, "合作方用户验证失败");
        }
        String packId = p.get("pack_id");
        if (!empty(packId)) {
            JsonObject pack = null;
            for (JsonElement e : wallet.getAsJsonArray("partner_packs")) {
                if (packId.equals(str(e.getAsJsonObject(), "pack_id", ""))) {
                    pack = e.getAsJsonObject();
                }
            }
            if (pack == null || Double.parseDouble(str(pack, "rmb", "0")) != Double.parseDouble(need(p, "price_rmb"))) {
                throw new StubServer.ApiError(1001, "充值包不存在");
            }
        } else if (longOf(p.get("amount"), 0) <= 0) {
            throw new StubServer.ApiError(1001, "缺少参数amount");
        }
        throw new StubServer.ApiError(2202, "余额不足");
    }

    static final String PAGE_HOST = "h.open.liveapp.example";

    /**
     * The SDK's H5 recharge page on PAGE_HOST (/app/jumpZF, opened by BralefenH5PaymentActivity): it lists the SDK's
     * packs; no payment can be made here, so its script tells the app the charge failed (JSRechargeInterface.onFailed)
     * and never goes on to the return address. Other paths: 404.
     */
    static int servePage(HttpExchange ex, URI uri) throws IOException {
        if (!"/app/jumpZF".equals(uri.getPath())) {
            StubServer.send(ex, 404, "text/plain", ("no page " + uri.getPath()).getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>充值</title></head><body><ul>");
        for (JsonElement e : wallet.getAsJsonArray("packs")) {
            JsonObject pack = e.getAsJsonObject();
            html.append("<li>").append(str(pack, "pack_name", "")).append(" ").append(str(pack, "rmb", "")).append("元</li>");
        }
        html.append("</ul><script>if (window.JSRechargeInterface) { JSRechargeInterface.onFailed(2202, \"支付未完成\"); }</script>")
                .append("</body></html>");
        StubServer.send(ex, 200, "text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        return 200;
    }

    // WalletBean: the caller's account.
    private static JsonElement getWallet(Map<String, String> p) throws StubServer.ApiError {
        String uid = sessionUid(String.valueOf(p.get("token")));
        if (uid == null) {
            throw new StubServer.ApiError(1104, "登录信息无效，请重新登录");
        }
        JsonObject data = wallet.getAsJsonObject("wallets").getAsJsonObject(uid);
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        account.addProperty("balance", balanceOf(uid));
        account.addProperty("income", incomeOf(uid, data));
        account.addProperty("balance_p", 0);
        account.addProperty("income_p", incomeOf(uid, data));
        JsonObject out = new JsonObject();
        out.add("account", account);
        return out;
    }

    // Going live (the anchor's side). feed.liveStart (sn, usign, content, point, location, privacy, ...) keeps a
    // running live of the caller (`userid`): a type-1 feed with the stream's sn and its relay {channel, usign},
    // listed by feed.getFeeds and answered by feed.getFeed while it runs; its answer is {live: {liveid, sn}}.
    // feed.livePause / feed.liveResume (liveid) set the feed's paused Y/N; feed.liveStop (liveid, duration in
    // seconds) turns it into a replay (type 2, replay_status 1, that duration, an HLS playlist on FILE_HOST; its
    // relay stays, which a viewer's room reads to learn that the live has ended). A private live (privacy Y) keeps
    // its privacy_extends {type (1 password, 2 ticket, 3 level), password, price, level} as the viewers' setting.
    // Only the live's anchor may pause, resume or stop it (1004); a live that has stopped can't be paused,
    // resumed or stopped again (1506, as a feed that is gone). wallet.getWallet (token) answers the signed-in
    // user's account {account: {income_p}} (the income the wallet block keeps, which gifts received add to);
    // 1104 for a token that is no session.
    static {
        METHODS.put("feed.liveStart", SdkApi::liveStart);
        METHODS.put("feed.livePause", p -> setPaused(p, "Y"));
        METHODS.put("feed.liveResume", p -> setPaused(p, "N"));
        METHODS.put("feed.liveStop", SdkApi::liveStop);
    }

    private static JsonElement liveStart(Map<String, String> p) throws StubServer.ApiError {
        String uid = need(p, "userid");
        String sn = need(p, "sn");
        String usign = need(p, "usign");
        long now = System.currentTimeMillis() / 1000;
        String liveid = "L" + now + String.format("%03d", feeds.size() % 1000);
        JsonObject feed = new JsonObject();
        feed.addProperty("relateid", liveid);
        feed.addProperty("title", p.getOrDefault("content", ""));
        feed.addProperty("image", "http://img.liveapp.example/cover/" + liveid + ".png?w=640&h=360");
        feed.addProperty("watches", 0);
        feed.addProperty("praises", 0);
        feed.addProperty("reposts", 0);
        feed.addProperty("location", "Y".equals(p.get("position")) ? p.getOrDefault("location", "") : "");
        feed.addProperty("publishtime", String.valueOf(now));
        feed.addProperty("sn", sn);
        feed.addProperty("paused", "N");
        feed.addProperty("is_privacy", "Y".equals(p.get("privacy")) ? "Y" : "N");
        JsonObject relay = new JsonObject();
        relay.addProperty("channel", "live_cqhl");
        relay.addProperty("usign", usign);
        JsonObject f = new JsonObject();
        f.addProperty("type", 1);
        f.addProperty("channel", "hot");
        f.addProperty("author", uid);
        f.addProperty("creatime", String.valueOf(now));
        f.add("feed", feed);
        f.add("relay", relay);
        feeds.add(0, f);
        if ("Y".equals(p.get("privacy")) && p.containsKey("privacy_extends")) {
            JsonObject setting = JsonParser.parseString(p.get("privacy_extends")).getAsJsonObject();
            setting.add("privacy_type", setting.remove("type"));
            privacy.add(liveid, setting);
        }
        JsonObject live = new JsonObject();
        live.addProperty("liveid", liveid);
        live.addProperty("sn", sn);
        JsonObject out = new JsonObject();
        out.add("live", live);
        return out;
    }

    // the caller's running live of the posted liveid
    private static JsonObject ownLive(Map<String, String> p) throws StubServer.ApiError {
        JsonObject f = feed(need(p, "liveid"));
        if (!str(f, "author", "").equals(p.get("userid"))) {
            throw new StubServer.ApiError(1004, "只能操作自己的直播");
        }
        if (f.get("type").getAsInt() != 1) {
            throw new StubServer.ApiError(1506, "直播已结束");
        }
        return f;
    }

    private static JsonElement setPaused(Map<String, String> p, String paused) throws StubServer.ApiError {
        ownLive(p).getAsJsonObject("feed").addProperty("paused", paused);
        return new JsonObject();
    }

    private static JsonElement liveStop(Map<String, String> p) throws StubServer.ApiError {
        JsonObject f = ownLive(p);
        long duration = Math.max(0, longOf(p.get("duration"), 0));
        JsonObject feed = f.getAsJsonObject("feed");
        String liveid = str(feed, "relateid", "");
        f.addProperty("type", 2);
        feed.remove("paused");
        feed.addProperty("replay_status", 1);
        feed.addProperty("duration", duration);
        feed.addProperty("m3u8", "http://" + FILE_HOST + "/replay/" + liveid + ".m3u8");
        files.put("/replay/" + liveid + ".m3u8", playlist(duration));
        return new JsonObject();
    }

    // Short videos: a video feed's play count (feed.videoPlay) and its mp4 file, a generated stand-in of
    // `mp4_bytes` bytes (an ISO media "ftyp" head, then bytes fixed by the feed's id; no player decodes it here).
    static {
        METHODS.put("feed.videoPlay", SdkApi::videoPlay);
    }

    private static byte[] video(JsonObject feed) {
        byte[] out = new byte[(int) Math.max(32, num(feed, "mp4_bytes", 32768))];
        new Random(str(feed, "relateid", "").hashCode()).nextBytes(out);
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, out, 0, head.length);
        return out;
    }

    // One more play of a video feed (relateid): its watch count goes up.
    private static JsonElement videoPlay(Map<String, String> p) throws StubServer.ApiError {
        JsonObject feed = feed(need(p, "relateid")).getAsJsonObject("feed");
        feed.addProperty("watches", num(feed, "watches", 0) + 1);
        JsonObject out = new JsonObject();
        out.addProperty("watches", num(feed, "watches", 0));
        return out;
    }

    // Moments: the short videos recorded from a live (video feeds whose `live` names it), newest first.
    // feed.momentCount {count}; feed.momentList: page `offset` (items already shown) of 10, with the live's
    // author, start time and place (head) and, on the last page, the live's watches, praise and length (tail).
    static {
        METHODS.put("feed.momentCount", SdkApi::momentCount);
        METHODS.put("feed.momentList", SdkApi::momentList);
    }

    private static List<JsonObject> momentsOf(String liveId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : feeds) {
            if (f.get("type").getAsInt() == 4 && liveId.equals(str(f.getAsJsonObject("feed"), "live", ""))) {
                out.add(f);
            }
        }
        return out;
    }

    private static JsonElement momentCount(Map<String, String> p) throws StubServer.ApiError {
        String liveId = str(feed(need(p, "relateid")).getAsJsonObject("feed"), "relateid", "");
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(momentsOf(liveId).size()));
        return out;
    }

    private static JsonElement momentList(Map<String, String> p) throws StubServer.ApiError {
        JsonObject live = feed(need(p, "relateid"));
        JsonObject liveFeed = live.getAsJsonObject("feed");
        List<JsonObject> all = momentsOf(str(liveFeed, "relateid", ""));
        long best = -1;
        for (JsonObject f : all) {
            best = Math.max(best, num(f.getAsJsonObject("feed"), "watches", 0));
        }
        int offset = (int) Math.max(0, longOf(p.get("offset"), 0));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + 10); i++) {
            JsonObject f = all.get(i);
            JsonObject feed = f.getAsJsonObject("feed");
            JsonObject item = new JsonObject();
            item.addProperty("uid", str(f, "author", ""));
            item.addProperty("videoid", str(feed, "relateid", ""));
            item.add("avatar", user(str(f, "author", "")).get("avatar"));
            item.addProperty("recordtime", num(f, "creatime", 0) * 1000);
            item.add("cover", feed.get("image"));
            item.addProperty("watches", num(feed, "watches", 0));
            item.addProperty("praises", num(feed, "praises", 0));
            item.addProperty("is_best", num(feed, "watches", 0) == best ? 1 : 0);
            list.add(item);
        }
        JsonObject out = new JsonObject();
        JsonObject head = new JsonObject();
        head.add("userInfo", user(str(live, "author", "")));
        head.addProperty("publishtime", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(java.time.ZoneId.of("Asia/Shanghai")).format(java.time.Instant.ofEpochSecond(num(liveFeed, "publishtime", 0))));
        head.add("location", liveFeed.get("location"));
        head.addProperty("smallvideos", all.size());
        out.add("head", head);
        out.add("list", list);
        boolean more = offset + list.size() < all.size();
        if (!more) {
            JsonObject tail = new JsonObject();
            tail.addProperty("watches", num(liveFeed, "watches", 0));
            tail.addProperty("praises", num(liveFeed, "praises", 0));
            tail.addProperty("duration", num(liveFeed, "duration", 0));
            out.add("tail", tail);
        }
        out.addProperty("offset", String.valueOf(offset + list.size()));
        out.addProperty("more", more ? 1 : 0);
        return out;
    }

    // ---- Fly comments: wallet.flyComment lists the fly comment's id and price (data: flyscreen_list); a comment
    // sent with gift = that id costs its price from the sender's coins (the balances above), 2202 when they fall
    // short, 1001 for an unknown id.
    static {
        METHODS.put("wallet.flyComment", SdkApi::flyComment);
    }

    private static JsonElement flyComment(Map<String, String> p) throws StubServer.ApiError {
        me(p);
        JsonObject out = new JsonObject();
        out.add("flyscreen_list", wallet.getAsJsonArray("flyscreen_list").deepCopy());
        return out;
    }

    private static void payFly(String uid, String flyid) throws StubServer.ApiError {
        for (JsonElement e : wallet.getAsJsonArray("flyscreen_list")) {
            JsonObject fly = e.getAsJsonObject();
            if (str(fly, "flyid", "").equals(flyid)) {
                long amount = num(fly, "amount", 0);
                long balance = balances.getOrDefault(uid, 0L);
                if (balance < amount) {
                    throw new StubServer.ApiError(2202, "余额不足");
                }
                balances.put(uid, balance - amount);
                return;
            }
        }
        throw new StubServer.ApiError(1001, "参数错误gift");
    }

    // ---- Replay comments and private rooms. A replay's comments (the data's subtitles: second of playback, uid,
    // text) are files on FILE_HOST: the index at the feed's subtitle_index (lines index_start, then
    // "<first second>,<last second>,<part url>" per part, index_end) and one part file per minute of playback,
    // one chat message a line as the chat room sends them (type 9, time = publishtime + second, roomid, the
    // sender in extends). A private feed (is_privacy Y; its setting in the data's privacy, kept here only)
    // carries privacy_info {privacy_type, level, price, authorized} for the asking SDK user (userid); the watch
    // check (feed.watchCheck: relateid[, password]) grants the room for a right password, and answers the
    // room's stream {type, authorized Y, live{sn, m3u8}}; 1505 a wrong password, 1506 no such feed, 1001 not
    // private. A ticket (wallet.buyTicket: relateid, price, sign-in token) is paid for money the user has not
    // paid (payment can't be had here): it answers 2202 and grants nothing; 2001 when the ticket is held.
    // The method names come from SecretLiveView, which builds them.
    static {
        METHODS.put("feed.watchCheck", SdkApi::watchCheck);
        METHODS.put("wallet.buyTicket", SdkApi::buyTicket);
    }

    private static JsonObject privacy;
    static final Map<String, Set<String>> granted = new HashMap<>(); // relateid -> SDK user ids

    private static void resetPrivacy(JsonObject data) {
        privacy = data.has("privacy") ? data.getAsJsonObject("privacy") : new JsonObject();
        granted.clear();
    }

    private static void putSubtitles(JsonObject data) {
        if (!data.has("subtitles")) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("subtitles").entrySet()) {
            JsonObject f = feedOf(e.getKey());
            if (f == null || !f.getAsJsonObject("feed").has("subtitle_index")) {
                continue;
            }
            JsonObject feed = f.getAsJsonObject("feed");
            String index = URI.create(str(feed, "subtitle_index", "")).getPath();
            String dir = index.substring(0, index.lastIndexOf('/') + 1);
            long publish = num(feed, "publishtime", 0);
            Map<Long, StringBuilder> parts = new java.util.TreeMap<>();
            Map<Long, long[]> spans = new HashMap<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                JsonObject comment = c.getAsJsonObject();
                long at = num(comment, "at", 0);
                JsonObject sender = user(str(comment, "uid", ""));
                JsonObject ext = new JsonObject();
                ext.addProperty("liveid", e.getKey());
                ext.addProperty("userid", str(sender, "uid", ""));
                ext.addProperty("nickname", str(sender, "nickname", ""));
                ext.addProperty("avatar", str(sender, "avatar", ""));
                JsonObject line = new JsonObject();
                line.addProperty("type", 9);
                line.addProperty("text", str(comment, "text", ""));
                line.addProperty("time", publish + at);
                line.addProperty("roomid", e.getKey());
                line.add("extends", ext);
                parts.computeIfAbsent(at / 60, k -> new StringBuilder()).append(line).append('\n');
                spans.merge(at / 60, new long[]{at, at}, (a, b) -> new long[]{Math.min(a[0], b[0]), Math.max(a[1], b[1])});
            }
            StringBuilder out = new StringBuilder("index_start\n");
            for (Map.Entry<Long, StringBuilder> part : parts.entrySet()) {
                String path = dir + "part" + part.getKey() + ".txt";
                files.put(path, part.getValue().toString().getBytes(StandardCharsets.UTF_8));
                long[] span = spans.get(part.getKey());
                out.append(span[0]).append(',').append(span[1]).append(",http://").append(FILE_HOST).append(path).append('\n');
            }
            files.put(index, out.append("index_end\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // The feed's privacy_info for the asking SDK user, when it is private.
    private static JsonElement withPrivacy(JsonObject info, Map<String, String> p) {
        JsonObject feed = info.getAsJsonObject("feed");
        String relateId = str(feed, "relateid", "");
        if ("Y".equals(str(feed, "is_privacy", "N")) && privacy.has(relateId)) {
            JsonObject setting = privacy.getAsJsonObject(relateId);
            JsonObject out = new JsonObject();
            out.add("privacy_type", setting.get("privacy_type"));
            out.addProperty("level", num(setting, "level", 0));
            out.addProperty("price", num(setting, "price", 0));
            out.addProperty("authorized", isGranted(relateId, p.get("userid")) ? "Y" : "N");
            feed.add("privacy_info", out);
        }
        return info;
    }

    private static boolean isGranted(String relateId, String uid) {
        return uid != null && granted.getOrDefault(relateId, new HashSet<String>()).contains(uid);
    }

    private static JsonObject privateSetting(JsonObject f) throws StubServer.ApiError {
        String relateId = str(f.getAsJsonObject("feed"), "relateid", "");
        if (!"Y".equals(str(f.getAsJsonObject("feed"), "is_privacy", "N")) || !privacy.has(relateId)) {
            throw new StubServer.ApiError(1001, "不是私密直播");
        }
        return privacy.getAsJsonObject(relateId);
    }

    private static JsonElement watchCheck(Map<String, String> p) throws StubServer.ApiError {
        JsonObject f = feed(need(p, "relateid"));
        JsonObject setting = privateSetting(f);
        JsonObject feed = f.getAsJsonObject("feed");
        String relateId = str(feed, "relateid", "");
        String uid = need(p, "userid");
        if (!isGranted(relateId, uid)) {
            if (num(setting, "privacy_type", 0) != 1 || !str(setting, "password", "").equals(p.get("password"))) {
                throw new StubServer.ApiError(1505, num(setting, "privacy_type", 0) == 1 ? "密码错误" : "权限不足");
            }
            granted.computeIfAbsent(relateId, k -> new HashSet<>()).add(uid);
        }
        JsonObject live = new JsonObject();
        live.addProperty("sn", str(feed, "sn", ""));
        live.addProperty("m3u8", str(feed, "m3u8", ""));
        JsonObject out = new JsonObject();
        out.add("type", f.get("type"));
        out.addProperty("authorized", "Y");
        out.add("live", live);
        return out;
    }

    private static JsonElement buyTicket(Map<String, String> p) throws StubServer.ApiError {
        me(p); // a ticket is bought signed in
        JsonObject f = feed(need(p, "relateid"));
        JsonObject setting = privateSetting(f);
        if (num(setting, "privacy_type", 0) != 2) {
            throw new StubServer.ApiError(1001, "不是门票直播");
        }
        if (isGranted(str(f.getAsJsonObject("feed"), "relateid", ""), p.get("userid"))) {
            throw new StubServer.ApiError(2001, "已购买门票");
        }
        if (longOf(p.get("price"), -1) != num(setting, "price", 0)) {
            throw new StubServer.ApiError(1001, "门票价格不符");
        }
        throw new StubServer.ApiError(2202, "余额不足");
    }

    // ---- Gifts and red packets in the live room. The catalogue is the data's `gifts` (sdkaccount.json). A gift sent
    // (wallet.sendGift) moves its price from the sender's balance to the receiver's income (its price after discount);
    // the room hears it as a type-30 chat message (sender, receiver, giftinfo with the sender's giftjson as its
    // relativeInfo: the combo's repeatId/repeatNum and the property, e.g. effectGift; receiver_income_p,
    // receiver_balance). Balances and incomes start from the data's wallets (0 for other users).
    // Red packets: a group packet
    // (wallet.sendRedPacket, up to 100 shares) or one to the anchor (wallet.sendAuchorRedPacket, one share only the
    // anchor takes) leaves the sender's balance at once and is told to the room as a type-35 message (sender, receiver,
    // iteminfo {ts_id, type, amount, shares, comment}). wallet.grabRedPacket takes the next share into the grabber's
    // balance: 2901 no such packet, 2902 no share left (or not the receiver of a packet to the anchor), 2903 already
    // taken (the SDK then asks wallet.getRedPacket, who took what). Not enough balance: 2202; unknown gift 1001.
    static {
        METHODS.put("wallet.getGiftList", SdkApi::getGiftList);
        METHODS.put("wallet.getUserPocket", SdkApi::getUserPocket);
        METHODS.put("wallet.sendGift", SdkApi::sendGift);
        METHODS.put("wallet.sendRedPacket", p -> sendRedPacket(p, false));
        METHODS.put("wallet.sendAuchorRedPacket", p -> sendRedPacket(p, true));
        METHODS.put("wallet.grabRedPacket", SdkApi::grabRedPacket);
        METHODS.put("wallet.getRedPacket", SdkApi::getRedPacket);
    }

    static final Map<String, Long> incomes = new HashMap<>();
    static final Map<String, JsonObject> redPackets = new LinkedHashMap<>(); // ts_id -> packet

    private static void resetGifts() {
        incomes.clear();
        redPackets.clear();
        for (Map.Entry<String, JsonElement> e : wallet.getAsJsonObject("wallets").entrySet()) {
            incomes.put(e.getKey(), num(e.getValue().getAsJsonObject(), "income", 0));
        }
    }

    static long balanceOf(String uid) {
        return balances.getOrDefault(uid, 0L);
    }

    private static long incomeOf(String uid, JsonObject data) {
        return incomes.getOrDefault(uid, data == null ? 0 : num(data, "income", 0));
    }

    private static JsonObject account(String uid) {
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        account.addProperty("balance", balanceOf(uid));
        account.addProperty("income", incomes.getOrDefault(uid, 0L));
        account.addProperty("income_p", incomes.getOrDefault(uid, 0L));
        return account;
    }

    private static JsonElement getGiftList(Map<String, String> p) {
        JsonArray gifts = wallet.getAsJsonArray("gifts");
        JsonObject out = new JsonObject();
        out.addProperty("totalnum", String.valueOf(gifts.size()));
        out.add("gift_list", gifts.deepCopy());
        return out;
    }

    // PocketBean: the account of `userid`
    private static JsonElement getUserPocket(Map<String, String> p) throws StubServer.ApiError {
        JsonObject out = new JsonObject();
        out.add("account", account(need(p, "userid")));
        return out;
    }

    private static void spend(String uid, long amount) throws StubServer.ApiError {
        if (amount <= 0) {
            throw new StubServer.ApiError(1001, "参数错误amount");
        }
        if (balanceOf(uid) < amount) {
            throw new StubServer.ApiError(2202, "余额不足");
        }
        balances.put(uid, balanceOf(uid) - amount);
    }

    // the feed's relate id (the room) and its anchor
    private static JsonObject roomFeed(Map<String, String> p) throws StubServer.ApiError {
        return feed(need(p, "feedid"));
    }

    private static JsonElement sendGift(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        JsonObject f = roomFeed(p);
        String liveid = str(f.getAsJsonObject("feed"), "relateid", "");
        String receiver = need(p, "receiver");
        knownUser(receiver);
        JsonObject gift = null;
        for (JsonElement e : wallet.getAsJsonArray("gifts")) {
            if (need(p, "giftid").equals(str(e.getAsJsonObject(), "giftid", "")) && num(e.getAsJsonObject(), "subtype", 0) == 2) {
                gift = e.getAsJsonObject().deepCopy();
            }
        }
        if (gift == null) {
            throw new StubServer.ApiError(1001, "礼物不存在");
        }
        spend(uid, num(gift, "amount", 0));
        keepGiftSent(uid, receiver, liveid, num(gift, "amount", 0));
        long income = incomes.getOrDefault(receiver, 0L) + num(gift, "amount", 0) - num(gift, "discount", 0);
        incomes.put(receiver, income);
        if (!empty(p.get("giftjson"))) {
            JsonObject giftJson = JsonParser.parseString(p.get("giftjson")).getAsJsonObject();
            gift.add("relativeInfo", giftJson);
        }
        JsonObject message = roomMessage(30, liveid, uid, "");
        JsonObject ext = message.getAsJsonObject("extends");
        ext.add("sender", roomProfile(uid));
        ext.add("receiver", roomProfile(receiver));
        ext.add("giftinfo", gift);
        ext.addProperty("receiver_income_p", income);
        ext.addProperty("receiver_balance", balanceOf(receiver));
        ext.addProperty("sender_balance", balanceOf(uid));
        ChatServer.send(liveid, uid, message.toString());
        JsonObject out = account(uid);
        out.addProperty("receiver_income_p", income);
        return out;
    }

    private static JsonElement sendRedPacket(Map<String, String> p, boolean toAnchor) throws StubServer.ApiError {
        String uid = me(p);
        JsonObject f = roomFeed(p);
        String liveid = str(f.getAsJsonObject("feed"), "relateid", "");
        String host = need(p, "hostuid");
        knownUser(host);
        long amount = longOf(need(p, "amount"), 0);
        int shares = toAnchor ? 1 : (int) longOf(need(p, "shares"), 0);
        if (shares <= 0 || shares > 100 || amount < shares || amount > 5000) {
            throw new StubServer.ApiError(1001, "参数错误shares");
        }
        spend(uid, amount);
        String tsId = "hb" + (redPackets.size() + 1) + Long.toHexString(System.nanoTime());
        JsonObject packet = new JsonObject();
        packet.addProperty("ts_id", tsId);
        packet.addProperty("sender", uid);
        packet.addProperty("receiver", toAnchor ? host : "");
        packet.addProperty("feedid", liveid);
        packet.addProperty("type", toAnchor ? 1 : 2);
        packet.addProperty("amount", amount);
        packet.addProperty("shares", shares);
        packet.addProperty("comment", String.valueOf(p.getOrDefault("comment", "")));
        packet.addProperty("time", System.currentTimeMillis() / 1000);
        packet.add("receivers", new JsonArray());
        redPackets.put(tsId, packet);
        JsonObject message = roomMessage(35, liveid, uid, "");
        JsonObject ext = message.getAsJsonObject("extends");
        ext.add("sender", roomProfile(uid));
        ext.add("receiver", roomProfile(host));
        JsonObject item = new JsonObject();
        for (String key : new String[]{"ts_id", "type", "amount", "shares", "comment"}) {
            item.add(key, packet.get(key));
        }
        ext.add("iteminfo", item);
        ext.addProperty("ts_id", tsId);
        ext.addProperty("feedid", liveid);
        ChatServer.send(liveid, uid, message.toString());
        JsonObject out = account(uid);
        out.addProperty("ts_id", tsId);
        return out;
    }

    private static JsonObject packetOf(Map<String, String> p) throws StubServer.ApiError {
        JsonObject packet = redPackets.get(String.valueOf(p.get("ts_id")));
        if (packet == null) {
            throw new StubServer.ApiError(2901, "红包不存在");
        }
        return packet;
    }

    private static JsonElement grabRedPacket(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        JsonObject packet = packetOf(p);
        JsonArray receivers = packet.getAsJsonArray("receivers");
        long taken = 0;
        for (JsonElement e : receivers) {
            if (uid.equals(str(e.getAsJsonObject(), "t_uid", ""))) {
                throw new StubServer.ApiError(2903, "已经抢过了");
            }
            taken += num(e.getAsJsonObject(), "amount", 0);
        }
        int left = (int) num(packet, "shares", 0) - receivers.size();
        String only = str(packet, "receiver", "");
        if (left <= 0 || (!only.isEmpty() && !only.equals(uid))) {
            throw new StubServer.ApiError(2902, "红包已抢完");
        }
        // equal shares; the last one takes what is left
        long rest = num(packet, "amount", 0) - taken;
        long share = left == 1 ? rest : num(packet, "amount", 0) / num(packet, "shares", 1);
        JsonObject u = roomProfile(uid);
        JsonObject got = new JsonObject();
        got.addProperty("t_uid", uid);
        got.addProperty("amount", share);
        got.addProperty("nickname", str(u, "nickname", ""));
        got.addProperty("icon", str(u, "avatar", ""));
        got.addProperty("t_comment", "");
        receivers.add(got);
        balances.put(uid, balanceOf(uid) + share);
        JsonObject out = new JsonObject();
        out.addProperty("amount", share);
        out.addProperty("ts_id", str(packet, "ts_id", ""));
        return out;
    }

    private static JsonElement getRedPacket(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        JsonObject packet = packetOf(p);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"amount", "comment", "sender", "shares", "time", "ts_id", "receivers"}) {
            out.add(key, packet.get(key).deepCopy());
        }
        int reshare = (int) num(packet, "shares", 0) - packet.getAsJsonArray("receivers").size();
        out.addProperty("reshare", reshare);
        out.addProperty("status", reshare > 0 ? 1 : 2);
        for (JsonElement e : packet.getAsJsonArray("receivers")) {
            if (uid.equals(str(e.getAsJsonObject(), "t_uid", ""))) {
                JsonObject mine = new JsonObject();
                mine.add("amount", e.getAsJsonObject().get("amount"));
                out.add("uid_hb", mine);
            }
        }
        return out;
    }

    // ---- Short-video uploads: s3upload.getToken and s3upload.getCdnUrl (UploadApi keeps the tokens and objects);
    // video.add makes the signed-in caller's uploaded video a video feed (type 4; `live` the room it was recorded
    // in, so it is one of that live's moments), answering {videoid}; video.setCover changes an own video's cover
    // (1004 not the author, 1506 no such feed).
    static {
        METHODS.put("s3upload.getToken", UploadApi::getToken);
        METHODS.put("s3upload.getCdnUrl", UploadApi::getCdnUrl);
        METHODS.put("video.add", SdkApi::addVideo);
        METHODS.put("video.setCover", SdkApi::setVideoCover);
    }

    private static JsonElement addVideo(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        String mp4 = need(p, "mp4");
        String id;
        for (int n = 40001; feedOf(id = "V" + n) != null; n++) {
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject feed = new JsonObject();
        feed.addProperty("relateid", id);
        if (!empty(p.get("originid"))) {
            feed.addProperty("live", p.get("originid"));
        }
        feed.addProperty("title", p.getOrDefault("content", ""));
        feed.addProperty("image", p.getOrDefault("cover", ""));
        feed.addProperty("watches", 0);
        feed.addProperty("praises", 0);
        feed.addProperty("reposts", 0);
        feed.addProperty("duration", longOf(p.get("duration"), 0));
        feed.addProperty("width", longOf(p.get("width"), 0));
        feed.addProperty("height", longOf(p.get("height"), 0));
        feed.addProperty("publishtime", String.valueOf(now));
        feed.addProperty("mp4", mp4);
        JsonObject f = new JsonObject();
        f.addProperty("type", 4);
        f.addProperty("author", uid);
        f.addProperty("creatime", String.valueOf(now));
        f.add("feed", feed);
        feeds.add(0, f);
        JsonObject out = new JsonObject();
        out.addProperty("videoid", id);
        return out;
    }

    private static JsonElement setVideoCover(Map<String, String> p) throws StubServer.ApiError {
        String uid = me(p);
        JsonObject f = feed(need(p, "videoid"));
        if (!uid.equals(str(f, "author", ""))) {
            throw new StubServer.ApiError(1004, "只能修改自己的视频");
        }
        f.getAsJsonObject("feed").addProperty("image", need(p, "image"));
        return new JsonObject();
    }

    // ---- Rank lists, user cards and activity labels of the live room. Gifts sent (wallet.sendGift) are kept as
    // {sender, receiver, liveid, amount}. rank.disGiftSend (SecurityPost: offset, feed_uid, uid, token) ranks the senders
    // of gifts to the anchor feed_uid by the coins they gave, 20 a page: rank[{uid, score, reward_amount, level,
    // isFollowed (by the caller), user}], offset, more, total_discount_amount (all coins given), my{pos, score, user}
    // (pos 0 when the caller gave nothing). rank.getShareRank and rank.getAuthorRank (offset, author): no shares and no
    // watch times are kept here, so their lists are empty; 1103 for an unknown author. user.getMe: the caller's own
    // AuthorBean (1104 without a sign-in). user.kickUser (rid, uid): only the room's anchor kicks (1613 with the reason),
    // a member kicked before gets 1621; the kicked member leaves the room's chat room (the others hear it as a member who
    // left). activity.liveIconLabel (author, relateid): the live's badges {list[{image, url}]} from
    // stubs/data/sdklabels.json (invented), an empty list for a live that has none.
    static {
        METHODS.put("rank.disGiftSend", SdkApi::disGiftSend);
        METHODS.put("rank.getShareRank", SdkApi::emptyRank);
        METHODS.put("rank.getAuthorRank", SdkApi::emptyRank);
        METHODS.put("user.getMe", p -> {
            String uid = me(p);
            return author(uid, uid);
        });
        METHODS.put("user.kickUser", SdkApi::kickUser);
        METHODS.put("activity.liveIconLabel", SdkApi::liveIconLabel);
    }

    static final List<JsonObject> giftsSent = new ArrayList<>(); // {sender, receiver, liveid, amount}
    static final Map<String, Set<String>> kicked = new HashMap<>(); // room -> uids
    private static JsonObject labels;

    private static void resetRankUser(Path dataDir) {
        giftsSent.clear();
        kicked.clear();
        labels = readData(dataDir, "sdklabels.json").getAsJsonObject("labels");
    }

    private static void keepGiftSent(String sender, String receiver, String liveid, long amount) {
        JsonObject g = new JsonObject();
        g.addProperty("sender", sender);
        g.addProperty("receiver", receiver);
        g.addProperty("liveid", liveid);
        g.addProperty("amount", amount);
        giftsSent.add(g);
    }

    private static JsonElement disGiftSend(Map<String, String> p) throws StubServer.ApiError {
        String anchor = need(p, "feed_uid");
        knownUser(anchor);
        String caller = String.valueOf(p.get("uid"));
        Map<String, Long> given = new LinkedHashMap<>();
        long total = 0;
        for (JsonObject g : giftsSent) {
            if (anchor.equals(str(g, "receiver", ""))) {
                given.merge(str(g, "sender", ""), num(g, "amount", 0), Long::sum);
                total += num(g, "amount", 0);
            }
        }
        List<Map.Entry<String, Long>> ranked = new ArrayList<>(given.entrySet());
        ranked.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        int offset = (int) Math.max(0, longOf(p.get("offset"), 0));
        int end = Math.min(ranked.size(), offset + 20);
        JsonArray rank = new JsonArray();
        JsonObject my = new JsonObject();
        my.addProperty("pos", 0);
        my.addProperty("score", 0);
        my.add("user", roomProfile(caller));
        for (int i = 0; i < ranked.size(); i++) {
            String uid = ranked.get(i).getKey();
            if (uid.equals(caller)) {
                my.addProperty("pos", i + 1);
                my.addProperty("score", ranked.get(i).getValue());
            }
            if (i < offset || i >= end) {
                continue;
            }
            JsonObject user = roomProfile(uid);
            JsonObject item = new JsonObject();
            item.addProperty("uid", uid);
            item.addProperty("score", ranked.get(i).getValue());
            item.addProperty("reward_amount", ranked.get(i).getValue());
            item.add("level", user.get("level"));
            item.addProperty("isFollowed", setOf(follows, caller).contains(uid));
            item.add("user", user);
            rank.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("rank", rank);
        out.addProperty("offset", end);
        out.addProperty("more", end < ranked.size());
        out.addProperty("total_discount_amount", total);
        out.add("my", my);
        return out;
    }

    private static JsonElement emptyRank(Map<String, String> p) throws StubServer.ApiError {
        knownUser(need(p, "author"));
        JsonObject out = new JsonObject();
        out.add("rank", new JsonArray());
        out.addProperty("offset", 0);
        out.addProperty("more", false);
        return out;
    }

    private static JsonElement kickUser(Map<String, String> p) throws StubServer.ApiError {
        JsonObject f = feed(need(p, "rid"));
        String uid = need(p, "uid");
        if (!str(f, "author", "").equals(p.get("userid"))) {
            throw new StubServer.ApiError(1613, "只有主播可以踢人");
        }
        String liveid = str(f.getAsJsonObject("feed"), "relateid", "");
        if (!setOf(kicked, liveid).add(uid)) {
            throw new StubServer.ApiError(1621, "该用户已被踢出直播间");
        }
        ChatServer.remove(liveid, uid);
        return new JsonObject();
    }

    private static JsonElement liveIconLabel(Map<String, String> p) throws StubServer.ApiError {
        String liveid = str(feed(need(p, "relateid")).getAsJsonObject("feed"), "relateid", "");
        JsonObject out = new JsonObject();
        out.add("list", labels.has(liveid) ? labels.get(liveid).deepCopy() : new JsonArray());
        return out;
    }

    // ---- Face effects (common.faceuConfig), data stubs/data/faceu.json: the categories with their effects as
    // FaceuLayout reads them (fenlei_id, fenlei_img_normal, fenlei_img_select, fenlei_arr of texiao_id, texiao_url,
    // texiao_img_normal). Each hosted effect's zip is made at load and served on FILE_HOST at /faceu/<id>.zip:
    // <id>/config ({Name, ID, Type, image}) and the effect's files (fixed bytes of the given sizes); an effect
    // the data marks hosted false stays listed while its zip answers 404.
    static {
        METHODS.put("common.faceuConfig", SdkApi::faceuConfig);
    }

    private static JsonArray faceuCategories = new JsonArray();

    private static void resetFaceu(Path dataDir) {
        faceuCategories = readData(dataDir, "faceu.json").getAsJsonArray("categories");
        for (JsonElement c : faceuCategories) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("effects")) {
                JsonObject effect = e.getAsJsonObject();
                if (!effect.has("hosted") || effect.get("hosted").getAsBoolean()) {
                    files.put(faceuPath(effect), faceuZip(effect));
                }
            }
        }
    }

    private static String faceuPath(JsonObject effect) {
        return "/faceu/" + str(effect, "id", "") + ".zip";
    }

    private static byte[] faceuZip(JsonObject effect) {
        String id = str(effect, "id", "");
        JsonObject config = new JsonObject();
        config.addProperty("Name", str(effect, "name", ""));
        config.addProperty("ID", id);
        config.addProperty("Type", num(effect, "type", 0));
        config.addProperty("image", "image.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(id + "/config");
            entry.setTime(1700000000000L);
            out.putNextEntry(entry);
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            for (Map.Entry<String, JsonElement> f : effect.getAsJsonObject("files").entrySet()) {
                entry = new ZipEntry(id + "/" + f.getKey());
                entry.setTime(1700000000000L);
                out.putNextEntry(entry);
                byte[] content = new byte[f.getValue().getAsInt()];
                new Random((faceuPath(effect) + "/" + f.getKey()).hashCode()).nextBytes(content);
                out.write(content);
                out.closeEntry();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return bytes.toByteArray();
    }

    private static JsonElement faceuConfig(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement c : faceuCategories) {
            String category = str(c.getAsJsonObject(), "fenlei_id", "");
            JsonObject item = new JsonObject();
            item.addProperty("fenlei_id", category);
            item.addProperty("fenlei_img_normal", "http://img.liveapp.example/faceu/" + category + ".png?w=96&h=48");
            item.addProperty("fenlei_img_select", "http://img.liveapp.example/faceu/" + category + "_sel.png?w=96&h=48");
            JsonArray effects = new JsonArray();
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("effects")) {
                JsonObject effect = e.getAsJsonObject();
                JsonObject texiao = new JsonObject();
                texiao.addProperty("texiao_id", str(effect, "id", ""));
                texiao.addProperty("texiao_url", "http://" + FILE_HOST + faceuPath(effect));
                texiao.addProperty("texiao_img_normal", "http://img.liveapp.example/faceu/" + str(effect, "id", "")
                        + ".png?w=96&h=96");
                effects.add(texiao);
            }
            item.add("fenlei_arr", effects);
            out.add(item);
        }
        return out;
    }
}
