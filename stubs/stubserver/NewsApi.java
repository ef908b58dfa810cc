// Part of the backend replacement (StubServer): the endpoints of the first-run guide, the home channels, channel admin, search and the must-read list.
// The guide, channels and must-read list use StubServer's setInvite, get/setInterest and getList
// (the config's must entry names getList and channel 9); this class adds the keyword search and the
// article pages (each news item's detailLink: its title, publisher and, where the item has one, its live link).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class NewsApi {

    private NewsApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
        handlers.put("searchListSphinx", NewsApi::search);
    }

    /** The article page at the given address, or null when no news item links to it. */
    static byte[] page(URI uri) {
        for (List<JsonObject> list : StubServer.newsByType.values()) {
            for (JsonObject item : list) {
                if (uri.getPath().equals(URI.create(StubServer.str(item, "detailLink", "/")).getPath())) {
                    String live = StubServer.str(item, "liveLink", "");
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + StubServer.str(item, "newsTitle", "")
                            + "</title></head><body><h1>" + StubServer.str(item, "newsTitle", "") + "</h1><p>"
                            + StubServer.str(item, "publisher", "") + "</p>"
                            + (live.isEmpty() ? "" : "<p><a href=\"" + live + "\">看直播</a></p>") + "</body></html>";
                    return html.getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
    }

    // SearchActivity's keyword search: news of every channel whose title or publisher holds each of
    // the words, newest first, page beginNum (from 1) of amount items; 404 when a page has none,
    // the code SearchActivity reads as "nothing found". The app always sends typeId 1, so it is not
    // a filter here.
    private static JsonElement search(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String[] words = StubServer.str(body, "words", "").trim().split("\\s+");
        long page = Math.max(1, StubServer.num(body, "beginNum", 1));
        long amount = Math.max(1, Math.min(50, StubServer.num(body, "amount", 10)));
        List<JsonObject> found = new ArrayList<>();
        for (List<JsonObject> list : StubServer.newsByType.values()) {
            for (JsonObject item : list) {
                String text = StubServer.str(item, "newsTitle", "") + " " + StubServer.str(item, "publisher", "");
                boolean all = !words[0].isEmpty();
                for (String word : words) {
                    all &= text.contains(word);
                }
                if (all) {
                    found.add(item);
                }
            }
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> StubServer.num(o, "newsCTime", 0)).reversed());
        JsonArray news = new JsonArray();
        for (long i = (page - 1) * amount; i < Math.min(found.size(), page * amount); i++) {
            news.add(StubServer.newsItem(found.get((int) i)));
        }
        if (news.size() == 0) {
            throw new StubServer.ApiError(404, "暂无相关数据");
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", found.size());
        out.add("news", news);
        return out;
    }
}
