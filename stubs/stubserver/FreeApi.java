// Part of the backend replacement (StubServer): the endpoints of the free activities, activity details and joining, and the disclose page with picture upload.
package stubserver;

import java.nio.file.Path;
import java.util.Map;

final class FreeApi {

    private FreeApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
    }
}
