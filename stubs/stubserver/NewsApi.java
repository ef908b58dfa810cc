// Part of the backend replacement (StubServer): the endpoints of the first-run guide, the home channels, channel admin, search and the must-read list.
package stubserver;

import java.nio.file.Path;
import java.util.Map;

final class NewsApi {

    private NewsApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
    }
}
