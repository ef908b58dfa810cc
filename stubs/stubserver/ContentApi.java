// Part of the backend replacement (StubServer): the endpoints of the content screens (details, comments, collections, search, free activities, disclose, information boards).
package stubserver;

import java.nio.file.Path;
import java.util.Map;

final class ContentApi {

    private ContentApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
    }
}
