// Part of the backend replacement (StubServer): the endpoints of friends and follows, settings, collections and footprints lists, feedback and addresses, the shop, almanac, plate limits and air quality.
package stubserver;

import java.nio.file.Path;
import java.util.Map;

final class ServiceApi {

    private ServiceApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
    }
}
