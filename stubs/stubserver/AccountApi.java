// Part of the backend replacement (StubServer): the endpoints of login, register, password, WeChat/Weibo sign-in and the user profiles.
package stubserver;

import java.nio.file.Path;
import java.util.Map;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    static void reset(Path dataDir) {
    }
}
