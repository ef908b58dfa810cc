// Part of the backend replacement (StubServer): the endpoints of the news detail page, comments, collections, the information boards, web pages and the luck cards.
package stubserver;

import java.nio.file.Path;
import java.util.Map;

final class DetailApi {

    private DetailApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
    }
}
