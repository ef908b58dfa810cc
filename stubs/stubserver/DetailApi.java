// Part of the backend replacement (StubServer): the endpoints of the news detail page, comments, collections, the information boards, web pages and the luck cards.
// Items are named by a type and an id, as the app sends them: 1 news (StubServer's news), 2 activities
// (looked up through `activity`, which FreeApi may set), 3 information posts (detailapi.json "info").
// Collections, comments, follows and detail views are kept in memory; collect, comment and follow
// need a user the server holds (AccountApi), else 401.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

/**
 * Most handlers resolve the item from the body's type and infoId through item() and answer 404
 * when it is missing; they build rows by copying item fields under the names in FIELDS, with
 * picurl always turned into an array. reset must run before any handler, since data stays null
 * until it loads detailapi.json. Visit, comment and collect figures add the in-memory tallies to
 * the item's own numbers. Paged lists run newest first and skip entries at or above beginNum.
 * now() keeps each cTime unique. Comment ids are the list size plus one, since comments are only
 * cleared by reset.
 */
final class DetailApi {

    /** The authors (userIds) each user (userId) follows. */
    static final Map<String, Set<String>> follows = new HashMap<>();
    /** An activity (FreeListModel.FreeActive fields) by activeId, or null: set by whoever holds them. */
    static Function<String, JsonObject> activity = id -> null;

    private static final Map<String, Map<String, Long>> collects = new HashMap<>(); // userId -> "type:id" -> cTime
    private static final List<JsonObject> comments = new ArrayList<>();
    private static final Map<String, Integer> views = new HashMap<>();
    private static JsonObject data;
    private static long lastTime;

    // Collect row field <- item field, per type.
    private static final String[][][] FIELDS = {{},
            {{"id", "newsId"}, {"title", "newsTitle"}, {"content", "content"}, {"picurl", "newsPic"},
                    {"detailLink", "detailLink"}, {"openClass", "openClass"}, {"share", "share"}},
            {{"id", "activeId"}, {"title", "activeTitle"}, {"content", "content"}, {"picurl", "activePic"},
                    {"detailLink", "detailLink"}, {"beginTime", "activeBeginTime"}, {"closeTime", "activeCloseTime"},
                    {"endTime", "activeEndTime"}, {"addr", "activeAddr"}, {"share", "share"}},
            {{"id", "id"}, {"title", "title"}, {"content", "content"}, {"picurl", "picurls"}, {"detailLink", "link"},
                    {"subColumn", "subcolumn"}, {"headPic", "headpic"}, {"username", "nickname"}, {"userId", "userid"},
                    {"share", "share"}, {"setlike", "setlike"}}};

    private DetailApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
        handlers.put("getNewsDetails", DetailApi::getNewsDetails);
        handlers.put("setCollect", DetailApi::setCollect);
        handlers.put("getCollectList", DetailApi::getCollectList);
        handlers.put("discuss", DetailApi::discuss);
        handlers.put("getDiscuss", DetailApi::getDiscuss);
        handlers.put("getInfoList", DetailApi::getInfoList);
        handlers.put("setAttention", DetailApi::setAttention);
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
        follows.clear();
        collects.clear();
        comments.clear();
        views.clear();
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("detailapi.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The banners of an information board (getPicList typeId = board + 45). */
    static JsonArray banners(String typeId) {
        JsonObject banners = data.getAsJsonObject("banners");
        return banners.has(typeId) ? banners.getAsJsonArray(typeId) : new JsonArray();
    }

    private static JsonObject item(String type, String id) {
        if (type.equals("2")) {
            return activity.apply(id);
        }
        List<JsonObject> all = new ArrayList<>();
        if (type.equals("1")) {
            StubServer.newsByType.values().forEach(all::addAll);
        } else if (type.equals("3")) {
            data.getAsJsonArray("info").forEach(e -> all.add(e.getAsJsonObject()));
        }
        for (JsonObject item : all) {
            if (id.equals(str(item, type.equals("1") ? "newsId" : "id", ""))) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject existing(JsonObject body) throws StubServer.ApiError {
        JsonObject item = item(str(body, "type", ""), str(body, "infoId", ""));
        if (item == null) {
            throw new StubServer.ApiError(404, "内容不存在");
        }
        return item;
    }

    private static String user(JsonObject head) throws StubServer.ApiError {
        return str(AccountApi.signedIn(head), "userId", "");
    }

    // A strictly increasing time (seconds), so lists paged by time never skip an entry.
    private static long now() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return lastTime;
    }

    private static Map<String, Long> collected(String userId) {
        return collects.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private static long commentCount(String type, String id, JsonObject item) {
        return num(item, "comment", 0) + comments.stream()
                .filter(c -> str(c, "type", "").equals(type) && str(c, "infoId", "").equals(id)).count();
    }

    private static long collectCount(String key, JsonObject item) {
        return num(item, "collect", 0) + collects.values().stream().filter(m -> m.containsKey(key)).count();
    }

    // The item's counts as they stand: views through the detail page, comments and collections kept here added.
    private static void counts(JsonObject out, String type, String id, JsonObject item) {
        String key = type + ":" + id;
        out.addProperty("visit", num(item, "visit", 0) + views.getOrDefault(key, 0));
        out.addProperty("comment", String.valueOf(commentCount(type, id, item)));
        out.addProperty("collect", collectCount(key, item));
    }

    // One more view; the asker's collect flag, the item's tags (its channel's attr), counts and share data.
    private static JsonElement getNewsDetails(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String type = str(body, "type", "");
        String id = str(body, "infoId", "");
        JsonObject item = existing(body);
        views.merge(type + ":" + id, 1, Integer::sum);
        JsonObject row = collectRow(type, item);
        JsonObject out = new JsonObject();
        Map<String, Long> mine = collects.get(str(head, "userId", "0"));
        out.addProperty("colectflag", mine != null && mine.containsKey(type + ":" + id) ? 1 : 0);
        out.addProperty("tags", type.equals("1") ? str(StubServer.channel(str(item, "typeId", "")), "attr", "")
                : type.equals("2") ? "活动" : "爆料");
        counts(out, type, id, item);
        JsonArray pics = row.getAsJsonArray("picurl");
        out.addProperty("comAvailable", data.getAsJsonArray("commentsClosed").contains(row.get("id")) ? "close" : "open");
        out.addProperty("detailIcon", pics.size() == 0 ? "" : pics.get(0).getAsString());
        out.addProperty("detailTitle", str(row, "title", ""));
        out.addProperty("detailContent", str(row, "content", str(row, "title", "")));
        out.addProperty("activeCloseTime", str(item, "activeCloseTime", ""));
        out.addProperty("noSub", str(item, "noSub", ""));
        return out;
    }

    // optMood 1 collects (keeping the first time), 2 drops.
    private static JsonElement setCollect(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String userId = user(head);
        existing(body);
        String key = str(body, "type", "") + ":" + str(body, "infoId", "");
        String mood = str(body, "optMood", "");
        if (mood.equals("1")) {
            collected(userId).putIfAbsent(key, now());
        } else if (mood.equals("2")) {
            collected(userId).remove(key);
        } else {
            throw new StubServer.ApiError(1, "参数错误");
        }
        return new JsonObject();
    }

    private static JsonObject collectRow(String type, JsonObject item) {
        JsonObject row = new JsonObject();
        for (String[] f : FIELDS[Integer.parseInt(type)]) {
            JsonElement value = item.get(f[1]);
            if (f[0].equals("picurl")) {
                JsonArray pics = new JsonArray();
                if (value != null && value.isJsonArray()) {
                    pics = value.getAsJsonArray().deepCopy();
                } else if (value != null && !value.getAsString().isEmpty()) {
                    pics.add(value.getAsString());
                }
                row.add(f[0], pics);
            } else if (value != null) {
                row.add(f[0], value.deepCopy());
            }
        }
        return row;
    }

    // The asker's collections of a type, last collected first, older than beginNum (a cTime; 0 = first page).
    private static JsonElement getCollectList(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String userId = user(head);
        String type = str(body, "type", "");
        long begin = num(body, "beginNum", 0);
        long amount = Math.max(1, Math.min(50, num(body, "amount", 10)));
        List<Map.Entry<String, Long>> mine = new ArrayList<>(collected(userId).entrySet());
        mine.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        JsonArray lists = new JsonArray();
        for (Map.Entry<String, Long> e : mine) {
            String id = e.getKey().substring(e.getKey().indexOf(':') + 1);
            JsonObject item = e.getKey().startsWith(type + ":") ? item(type, id) : null;
            if (item == null || (begin > 0 && e.getValue() >= begin) || lists.size() >= amount) {
                continue;
            }
            JsonObject row = collectRow(type, item);
            counts(row, type, id, item);
            row.addProperty("attention", follows.getOrDefault(userId, new HashSet<>()).contains(str(row, "userId", "")) ? 1 : 0);
            row.addProperty("cTime", String.valueOf(e.getValue()));
            lists.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("lists", lists);
        return out;
    }

    // A comment on an item (commentId 0) or a reply to one of its comments, by the signed-in user.
    private static JsonElement discuss(JsonObject head, JsonObject body) throws StubServer.ApiError {
        JsonObject user = AccountApi.signedIn(head);
        existing(body);
        String content = str(body, "content", "").trim();
        if (content.isEmpty()) {
            throw new StubServer.ApiError(1, "请填写评论内容");
        }
        String parent = str(body, "commentId", "0");
        parent = parent.isEmpty() ? "0" : parent;
        if (!parent.equals("0") && comment(parent, body) == null) {
            throw new StubServer.ApiError(404, "评论不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(comments.size() + 1));
        c.addProperty("type", str(body, "type", ""));
        c.addProperty("infoId", str(body, "infoId", ""));
        c.addProperty("parent", parent);
        c.addProperty("userName", str(user, "userName", ""));
        c.addProperty("headPic", str(user, "headPic", ""));
        c.addProperty("content", content);
        c.addProperty("cTime", String.valueOf(now()));
        comments.add(c);
        return new JsonObject();
    }

    private static boolean onItem(JsonObject c, JsonObject body) {
        return str(c, "type", "").equals(str(body, "type", "")) && str(c, "infoId", "").equals(str(body, "infoId", ""));
    }

    private static JsonObject comment(String id, JsonObject body) {
        for (JsonObject c : comments) {
            if (str(c, "id", "").equals(id) && onItem(c, body)) {
                return c;
            }
        }
        return null;
    }

    // An item's comments (commentId 0) or a comment's replies, newest first, ids below beginNum (0 = first page).
    private static JsonElement getDiscuss(JsonObject head, JsonObject body) throws StubServer.ApiError {
        existing(body);
        String parent = str(body, "commentId", "0");
        parent = parent.isEmpty() ? "0" : parent;
        long begin = num(body, "beginNum", 0);
        long amount = Math.max(1, Math.min(50, num(body, "amount", 10)));
        JsonArray com = new JsonArray();
        for (int i = comments.size() - 1; i >= 0 && com.size() < amount; i--) {
            JsonObject c = comments.get(i);
            if (!onItem(c, body) || !str(c, "parent", "").equals(parent)
                    || (begin > 0 && num(c, "id", 0) >= begin)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "userName", "headPic", "content", "cTime"}) {
                row.add(key, c.get(key));
            }
            row.addProperty("comment", String.valueOf(comments.stream().filter(r -> str(r, "parent", "").equals(str(c, "id", ""))).count()));
            com.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("com", com);
        return out;
    }

    // A board's posts, newest first, older than beginNum (a cTime; 0 = first page), with the asker's follow and collect marks.
    private static JsonElement getInfoList(JsonObject head, JsonObject body) {
        String board = str(body, "typeId", "");
        long begin = num(body, "beginNum", 0);
        long amount = Math.max(1, Math.min(50, num(body, "amount", 10)));
        String userId = str(head, "userId", "0");
        Map<String, Long> mine = collects.getOrDefault(userId, new HashMap<>());
        JsonArray info = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("info")) {
            JsonObject item = e.getAsJsonObject();
            if (!str(item, "columnId", "").equals(board) || (begin > 0 && num(item, "cTime", 0) >= begin)
                    || info.size() >= amount) {
                continue;
            }
            JsonObject row = item.deepCopy();
            String id = str(item, "id", "");
            counts(row, "3", id, item);
            row.addProperty("attention", follows.getOrDefault(userId, new HashSet<>()).contains(str(item, "userid", "")) ? 1 : 0);
            row.addProperty("setCol", mine.containsKey("3:" + id) ? 1 : 0);
            info.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("info", info);
        return out;
    }

    // optMood 1 follows the author; 2 (boards, collections) or 0 (friend lists) unfollows.
    private static JsonElement setAttention(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String userId = user(head);
        String author = str(body, "author", "");
        if (author.isEmpty()) {
            throw new StubServer.ApiError(1, "参数错误");
        }
        Set<String> mine = follows.computeIfAbsent(userId, k -> new HashSet<>());
        if (str(body, "optMood", "").equals("1")) {
            mine.add(author);
        } else {
            mine.remove(author);
        }
        return new JsonObject();
    }
}
