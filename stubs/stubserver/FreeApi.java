// Part of the backend replacement (StubServer): the endpoints of the free activities, activity details and joining, and the disclose page with picture upload.
// The activities come from freeapi.json, their times given in hours from the day the server starts (so one
// is always open and one ended); DetailApi finds them through its `activity` lookup. Joins are kept per
// user; releases (the disclose page's posts) are kept in `releases` for the footprint list. Pictures are
// uploaded through AccountApi's uploadPic.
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
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

public final class FreeApi {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    /** The activities (FreeListModel.FreeActive fields, plus area), latest start first. */
    public static final List<JsonObject> actives = new ArrayList<>();
    /** Who joined what: userId -> activeId -> {mobile, email, addr} as checkjoin returns it. */
    public static final Map<String, Map<String, JsonObject>> joins = new HashMap<>();
    /** The posts of the disclose page as released (picUrl comma-separated, title, content, columns, subcolu,
     * type, longitude, latitude), with id, userId and cTime (seconds) added; oldest first. */
    public static final List<JsonObject> releases = new ArrayList<>();
    private static int lastRelease;

    private FreeApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
        handlers.put("getActiveList", FreeApi::getActiveList);
        handlers.put("getActiveShow", FreeApi::getActiveShow);
        handlers.put("checkjoin", FreeApi::checkjoin);
        handlers.put("activeJoin", FreeApi::activeJoin);
        handlers.put("release", FreeApi::release);
        DetailApi.activity = FreeApi::active;
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
        actives.clear();
        joins.clear();
        releases.clear();
        lastRelease = 0;
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("freeapi.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long today = ZonedDateTime.now(ZONE).toLocalDate().atStartOfDay(ZONE).toEpochSecond();
        for (JsonElement e : data.getAsJsonArray("actives")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            JsonArray at = a.remove("at").getAsJsonArray();
            String id = str(a, "activeId", "");
            a.addProperty("activeBeginTime", String.valueOf(today + at.get(0).getAsLong() * 3600));
            a.addProperty("activeEndTime", String.valueOf(today + at.get(1).getAsLong() * 3600));
            a.addProperty("activeCloseTime", String.valueOf(today + at.get(2).getAsLong() * 3600));
            a.addProperty("activePic", "http://img.example/active/" + id + ".png?w=640&h=320");
            a.addProperty("detailLink", "http://detail.portal.example/active.html?id=" + id);
            a.addProperty("noSub", "0");
            actives.add(a);
        }
        actives.sort((x, y) -> Long.compare(num(y, "activeBeginTime", 0), num(x, "activeBeginTime", 0)));
    }

    static JsonObject active(String id) {
        for (JsonObject a : actives) {
            if (id.equals(str(a, "activeId", ""))) {
                return a;
            }
        }
        return null;
    }

    // The bounds (seconds) of the time wheel's choice: 1 today, 2 tomorrow, 3 this week, 4 this month; else none.
    private static long[] period(long sTime) {
        ZonedDateTime day = ZonedDateTime.now(ZONE).toLocalDate().atStartOfDay(ZONE);
        ZonedDateTime from;
        ZonedDateTime to;
        if (sTime == 1 || sTime == 2) {
            from = day.plusDays(sTime - 1);
            to = from.plusDays(1);
        } else if (sTime == 3) {
            from = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            to = from.plusWeeks(1);
        } else if (sTime == 4) {
            from = day.withDayOfMonth(1);
            to = from.plusMonths(1);
        } else {
            return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
        }
        return new long[]{from.toEpochSecond(), to.toEpochSecond()};
    }

    // One page of activities in the chosen area ("全部" = any) running in the chosen period, latest start first,
    // starting before beginNum (an activeBeginTime; 0 = first page); activeJoin marks the asker's joins.
    private static JsonElement getActiveList(JsonObject head, JsonObject body) {
        String area = str(body, "area", "全部");
        long[] period = period(num(body, "sTime", 5));
        long begin = num(body, "beginNum", 0);
        long amount = Math.max(1, Math.min(50, num(body, "amount", 10)));
        Map<String, JsonObject> mine = joins.getOrDefault(str(body, "userId", ""), new HashMap<>());
        JsonArray list = new JsonArray();
        for (JsonObject a : actives) {
            long start = num(a, "activeBeginTime", 0);
            if (list.size() >= amount || (begin > 0 && start >= begin) || !(area.equals("全部") || area.equals(str(a, "area", "")))
                    || start >= period[1] || num(a, "activeEndTime", 0) < period[0]) {
                continue;
            }
            JsonObject row = a.deepCopy();
            row.remove("area");
            row.remove("banner");
            row.addProperty("activeJoin", mine.containsKey(str(a, "activeId", "")) ? "1" : "0");
            list.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("actives", list);
        return out;
    }

    // The banner: the activities marked for it, as FreeBannerModel.BannerPic rows opening the activity.
    private static JsonElement getActiveShow(JsonObject head, JsonObject body) {
        JsonArray pics = new JsonArray();
        for (JsonObject a : actives) {
            if (a.has("banner") && a.get("banner").getAsBoolean()) {
                JsonObject p = new JsonObject();
                String[][] fields = {{"id", "activeId"}, {"title", "activeTitle"}, {"picurl", "activePic"},
                        {"link", "detailLink"}, {"beginTime", "activeBeginTime"}, {"endTime", "activeEndTime"},
                        {"closeTime", "activeCloseTime"}, {"content", "content"}, {"noSub", "noSub"}};
                for (String[] f : fields) {
                    p.add(f[0], a.get(f[1]));
                }
                p.addProperty("openClass", "2");
                pics.add(p);
            }
        }
        JsonObject out = new JsonObject();
        out.add("pics", pics);
        return out;
    }

    private static JsonObject existing(JsonObject body) throws StubServer.ApiError {
        JsonObject a = active(str(body, "actId", ""));
        if (a == null) {
            throw new StubServer.ApiError(404, "活动不存在");
        }
        return a;
    }

    // What the signed-in user gave when joining the activity.
    private static JsonElement checkjoin(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String userId = str(AccountApi.signedIn(head), "userId", "");
        existing(body);
        JsonObject join = joins.getOrDefault(userId, new HashMap<>()).get(str(body, "actId", ""));
        if (join == null) {
            throw new StubServer.ApiError(1, "未报名");
        }
        return join.deepCopy();
    }

    // Joins (or updates the join of) an activity still open; the app sends the mail as "eMail".
    private static JsonElement activeJoin(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String userId = str(AccountApi.signedIn(head), "userId", "");
        JsonObject a = existing(body);
        if (num(a, "activeCloseTime", 0) * 1000 < System.currentTimeMillis()) {
            throw new StubServer.ApiError(2, "报名已截止");
        }
        JsonObject join = new JsonObject();
        join.addProperty("mobile", str(body, "mobile", ""));
        join.addProperty("email", str(body, "eMail", ""));
        join.addProperty("addr", str(body, "addr", ""));
        joins.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(str(a, "activeId", ""), join);
        return new JsonObject();
    }

    // Keeps a post of the signed-in user's, to be reviewed.
    private static JsonElement release(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String userId = str(AccountApi.signedIn(head), "userId", "");
        JsonObject post = body.deepCopy();
        post.addProperty("id", String.valueOf(++lastRelease));
        post.addProperty("userId", userId);
        post.addProperty("cTime", String.valueOf(System.currentTimeMillis() / 1000));
        releases.add(post);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(post, "id", ""));
        return out;
    }
}
