// Part of the backend replacement (StubServer): the endpoints of friends and follows, settings, collections and footprints lists, feedback and addresses, the shop, the luck draw, almanac, plate limits and air quality.
package stubserver;

import android.icu.util.ChineseCalendar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.num;
import static stubserver.StubServer.owner;
import static stubserver.StubServer.str;

public final class ServiceApi {

    static JsonObject data;
    /** The feedback sent, each with its sender (owner). */
    public static final List<JsonObject> feedbacks = new ArrayList<>();
    /** Each owner's shipping addresses, the current one last. */
    public static final Map<String, List<JsonObject>> addresses = new HashMap<>();
    /** The points each owner drew, in order. */
    public static final Map<String, List<String>> draws = new HashMap<>();
    private static final java.util.Random RANDOM = new java.util.Random();

    private ServiceApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
        handlers.put("getQCuser", ServiceApi::getQCuser);
        handlers.put("getAttentionList", ServiceApi::getAttentionList);
        handlers.put("getRevelation", ServiceApi::getRevelation);
        handlers.put("release_del", ServiceApi::releaseDel);
        handlers.put("feedback", ServiceApi::feedback);
        handlers.put("addAddress", ServiceApi::addAddress);
        handlers.put("getAddress", ServiceApi::getAddress);
        handlers.put("getShopUrl", (head, body) -> object("url", data.get("shopUrl")));
        handlers.put("getLucky", ServiceApi::getLucky);
        handlers.put("getCalendar", ServiceApi::getCalendar);
        handlers.put("getCarLimit", ServiceApi::getCarLimit);
        handlers.put("getPm25", ServiceApi::getPm25);
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
        feedbacks.clear();
        addresses.clear();
        draws.clear();
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("serviceapi.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // One draw from the data's points; the page to show the prize on goes with it.
    private static JsonElement getLucky(JsonObject head, JsonObject body) {
        JsonObject luck = data.getAsJsonObject("luck");
        JsonArray points = luck.getAsJsonArray("points");
        String point = points.get(RANDOM.nextInt(points.size())).getAsString();
        draws.computeIfAbsent(owner(head), k -> new ArrayList<>()).add(point);
        JsonObject out = object("link", luck.get("link"));
        out.addProperty("point", point);
        return out;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    // A filter value is "0", "" or "全部" for any, else the chosen entries joined by commas.
    private static List<String> chosen(JsonObject body, String key) {
        String value = str(body, key, "");
        return value.isEmpty() || value.equals("0") || value.equals("全部") ? null : Arrays.asList(value.split(","));
    }

    private static boolean any(List<String> wanted, String values) {
        for (String v : values.split(",")) {
            if (wanted.contains(v.trim())) {
                return true;
            }
        }
        return false;
    }

    // The users other than the asker matching every filter (sex, income by number; age and interest by the
    // filter's table; area, unit and education by name) or, for a search, the name or mobile; by userId
    // after beginNum, each with attention 1 when the asker follows them.
    private static JsonElement getQCuser(JsonObject head, JsonObject body) {
        String me = str(head, "userId", "0");
        String name = str(body, "objName", "").trim();
        long begin = num(body, "beginNum", 0);
        long amount = num(body, "amount", 10);
        List<String> interests = new ArrayList<>();
        if (chosen(body, "interest") != null) {
            for (String i : chosen(body, "interest")) {
                interests.add(data.getAsJsonArray("interests").get(Integer.parseInt(i)).getAsString());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject user : AccountApi.users.values()) {
            String id = str(user, "userId", "");
            if (id.equals(me) || num(user, "userId", 0) <= begin || list.size() >= amount) {
                continue;
            }
            boolean match = name.isEmpty() || str(user, "userName", "").contains(name)
                    || str(user, "nickName", "").contains(name) || name.equals(str(user, "mobile", ""));
            for (String key : new String[]{"sex", "income", "area", "unitNature", "education"}) {
                match &= chosen(body, key) == null || any(chosen(body, key), str(user, key, ""));
            }
            match &= interests.isEmpty() || any(interests, str(user, "interest", ""));
            match &= chosen(body, "age") == null || ageIn(chosen(body, "age"), num(user, "birthday", 0));
            if (match) {
                JsonObject row = user.deepCopy();
                row.remove("pwd");
                row.addProperty("attention", follows(me, id) ? 1 : 0);
                list.add(row);
            }
        }
        return object("userlist", list);
    }

    private static boolean ageIn(List<String> ranges, long birthday) {
        if (birthday <= 0) {
            return false;
        }
        LocalDate born = Instant.ofEpochSecond(birthday).atZone(ZoneId.systemDefault()).toLocalDate();
        int age = Period.between(born, LocalDate.now()).getYears();
        for (String r : ranges) {
            JsonArray range = data.getAsJsonArray("ages").get(Integer.parseInt(r)).getAsJsonArray();
            if (age >= range.get(0).getAsInt() && age <= range.get(1).getAsInt()) {
                return true;
            }
        }
        return false;
    }

    private static boolean follows(String from, String to) {
        return DetailApi.follows.getOrDefault(from, new HashSet<>()).contains(to);
    }

    // Type 1 the users the asker follows, 2 those following the asker. Follows are kept without a time, so
    // the rows go by userId and cTime (the app's paging cursor) carries it: userIds above beginNum.
    private static JsonElement getAttentionList(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String me = str(AccountApi.signedIn(head), "userId", "");
        boolean fans = str(body, "type", "1").equals("2");
        long begin = num(body, "beginNum", 0);
        long amount = num(body, "amount", 10);
        JsonArray lists = new JsonArray();
        for (JsonObject user : AccountApi.users.values()) {
            String id = str(user, "userId", "");
            if ((fans ? follows(id, me) : follows(me, id)) && num(user, "userId", 0) > begin && lists.size() < amount) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"userId", "headPic", "userName", "info"}) {
                    row.addProperty(key, str(user, key, ""));
                }
                row.addProperty("cTime", id);
                lists.add(row);
            }
        }
        return object("lists", lists);
    }

    // A user's released posts (FreeApi's releases), newest first, older than beginNum (a cTime; 0 = first page).
    private static JsonElement getRevelation(JsonObject head, JsonObject body) {
        String userId = str(body, "userId", "");
        JsonObject user = AccountApi.users.getOrDefault(userId, new JsonObject());
        long begin = num(body, "beginNum", 0);
        long amount = num(body, "amount", 10);
        JsonArray news = new JsonArray();
        for (int i = FreeApi.releases.size() - 1; i >= 0 && news.size() < amount; i--) {
            JsonObject post = FreeApi.releases.get(i);
            if (!str(post, "userId", "").equals(userId) || (begin > 0 && num(post, "cTime", 0) >= begin)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String[] f : new String[][]{{"id", "id"}, {"title", "title"}, {"content", "content"}, {"cTime", "cTime"},
                    {"columnId", "columns"}, {"subcolumn", "subcolu"}, {"userid", "userId"}}) {
                row.addProperty(f[0], str(post, f[1], ""));
            }
            row.addProperty("nickname", str(user, "userName", ""));
            row.addProperty("headpic", str(user, "headPic", ""));
            JsonArray pics = new JsonArray();
            for (String pic : str(post, "picUrl", "").split(",")) {
                if (!pic.trim().isEmpty()) {
                    pics.add(pic.trim());
                }
            }
            row.add("picurls", pics);
            news.add(row);
        }
        return object("news", news);
    }

    // Deletes one of the signed-in user's posts.
    private static JsonElement releaseDel(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String me = str(AccountApi.signedIn(head), "userId", "");
        String id = str(body, "infoId", "");
        if (!FreeApi.releases.removeIf(p -> str(p, "id", "").equals(id) && str(p, "userId", "").equals(me))) {
            throw new StubServer.ApiError(404, "爆料不存在");
        }
        return new JsonObject();
    }

    private static JsonElement feedback(JsonObject head, JsonObject body) throws StubServer.ApiError {
        if (str(body, "content", "").trim().isEmpty()) {
            throw new StubServer.ApiError(1, "请输入反馈内容");
        }
        JsonObject kept = body.deepCopy();
        kept.addProperty("owner", owner(head));
        feedbacks.add(kept);
        return new JsonObject();
    }

    // The address sent becomes the current one (an equal earlier one is dropped).
    private static JsonElement addAddress(JsonObject head, JsonObject body) throws StubServer.ApiError {
        if (str(body, "name", "").trim().isEmpty()) {
            throw new StubServer.ApiError(1, "请输入收货人姓名");
        }
        JsonObject address = new JsonObject();
        for (String key : new String[]{"name", "phone", "address"}) {
            address.addProperty(key, str(body, key, ""));
        }
        List<JsonObject> list = addresses.computeIfAbsent(owner(head), k -> new ArrayList<>());
        list.remove(address);
        list.add(address);
        return new JsonObject();
    }

    // The current address, the earlier ones as moreAddress.
    private static JsonElement getAddress(JsonObject head, JsonObject body) throws StubServer.ApiError {
        List<JsonObject> list = addresses.get(owner(head));
        if (list == null || list.isEmpty()) {
            throw new StubServer.ApiError(1, "暂无收货信息");
        }
        JsonObject out = list.get(list.size() - 1).deepCopy();
        JsonArray more = new JsonArray();
        for (JsonObject a : list.subList(0, list.size() - 1)) {
            more.add(a);
        }
        out.add("moreAddress", more);
        return out;
    }

    private static String weekday() {
        return String.valueOf(LocalDate.now().getDayOfWeek().getValue());
    }

    // Today's date, its lunar date (the JVM's Chinese calendar, named from the data's tables) and the
    // weekday's almanac row.
    private static JsonElement getCalendar(JsonObject head, JsonObject body) {
        JsonObject out = data.getAsJsonObject("almanac").getAsJsonObject(weekday()).deepCopy();
        out.addProperty("taday", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年M月d日 EEEE", Locale.CHINA)));
        // given the JVM's time: under Robolectric, android.icu's own clock is the emulated one
        ChineseCalendar lunar = new ChineseCalendar(new Date());
        out.addProperty("calendar", "农历" + (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + data.getAsJsonArray("lunarMonths").get(lunar.get(Calendar.MONTH)).getAsString()
                + data.getAsJsonArray("lunarDays").get(lunar.get(Calendar.DAY_OF_MONTH) - 1).getAsString());
        return out;
    }

    // This week's Monday to Friday, the numbers limited on each day, today's weekday; bood 0 on a limited day.
    private static JsonElement getCarLimit(JsonObject head, JsonObject body) {
        LocalDate monday = LocalDate.now().minusDays(Integer.parseInt(weekday()) - 1);
        JsonObject out = new JsonObject();
        out.addProperty("beginTime", String.valueOf(monday.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        out.addProperty("endTime", String.valueOf(monday.plusDays(4).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        out.add("info", data.get("limit"));
        out.addProperty("week", weekday());
        out.addProperty("bood", Integer.parseInt(weekday()) <= 5 ? 0 : 1);
        return out;
    }

    // Today's reading with its level and advice from the first step it doesn't exceed.
    private static JsonElement getPm25(JsonObject head, JsonObject body) {
        int pm25 = data.getAsJsonObject("pm25").get(weekday()).getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("pm25", String.valueOf(pm25));
        for (JsonElement e : data.getAsJsonArray("pm25Steps")) {
            JsonArray step = e.getAsJsonArray();
            if (pm25 <= step.get(0).getAsInt()) {
                out.addProperty("step", step.get(1).getAsString());
                out.addProperty("info", step.get(2).getAsString());
                break;
            }
        }
        return out;
    }
}
