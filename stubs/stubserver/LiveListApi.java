// Part of the backend replacement (StubServer): the app's own list of the live SDK's broadcasts on
// api.news.example/bralefenApi. list_bralefen pages the rows (status "1" live, "2" replay) newest first:
// listId null starts over, else the page after that row; count rows a page; an empty page past the end.
// record_bralefen is what LiveListActivity posts when a broadcast starts (status 1: the row is added or
// comes back live, pushTime = heartbeatTime) and ends (status 2: the row becomes a replay). A recorded
// live takes its title and host from SdkApi's feed and user of that live id. Rows: stubs/data/livelist.json.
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

final class LiveListApi {

    static final List<JsonObject> rows = new ArrayList<>();
    private static long lastListId;

    private LiveListApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
        handlers.put("list_bralefen", LiveListApi::list);
        handlers.put("record_bralefen", LiveListApi::record);
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
        rows.clear();
        lastListId = 0;
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("livelist.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("rows")) {
                rows.add(e.getAsJsonObject().deepCopy());
                lastListId = Math.max(lastListId, num(e.getAsJsonObject(), "listId", 0));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sort();
    }

    private static void sort() {
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, "pushTime", 0)).reversed());
    }

    private static JsonElement list(JsonObject head, JsonObject body) {
        String after = str(body, "listId", "");
        long count = Math.max(1, Math.min(50, num(body, "count", 10)));
        int from = 0;
        if (!after.isEmpty()) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (after.equals(str(rows.get(i), "listId", ""))) {
                    from = i + 1;
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + count); i++) {
            page.add(rows.get(i).deepCopy());
        }
        return page;
    }

    private static JsonElement record(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String liveId = str(body, "liveId", "");
        String status = str(body, "status", "");
        if (liveId.isEmpty() || !(status.equals("1") || status.equals("2"))) {
            throw new StubServer.ApiError(1001, "参数错误");
        }
        JsonObject row = null;
        for (JsonObject r : rows) {
            if (liveId.equals(str(r, "liveId", ""))) {
                row = r;
            }
        }
        if (row == null) {
            if (status.equals("2")) {
                throw new StubServer.ApiError(1002, "直播不存在");
            }
            row = new JsonObject();
            row.addProperty("listId", String.valueOf(++lastListId));
            row.addProperty("liveId", liveId);
            row.addProperty("watches", "0");
            JsonObject feed = SdkApi.feedOf(liveId);
            if (feed != null) {
                JsonObject user = SdkApi.users.get(str(feed, "author", ""));
                row.addProperty("title", str(feed.getAsJsonObject("feed"), "title", ""));
                row.addProperty("nickname", user == null ? "" : str(user, "nickname", ""));
                row.addProperty("headpic", user == null ? "" : str(user, "avatar", ""));
            }
            rows.add(row);
        }
        row.addProperty("status", status);
        if (status.equals("1")) {
            row.addProperty("pushTime", str(body, "heartbeatTime", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        sort();
        return new JsonObject();
    }
}
