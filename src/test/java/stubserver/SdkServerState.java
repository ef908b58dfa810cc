package stubserver;

import java.nio.file.Path;
import java.nio.file.Paths;

/** For tests: the SDK's server replacement and the app's accounts back to their data, dropping what earlier tests kept. */
public final class SdkServerState {

    private SdkServerState() {
    }

    public static void reset() {
        Path dir = Paths.get(System.getProperty("stubserver.data", "stubs/data/news.json")).getParent();
        synchronized (StubServer.class) {
            SdkApi.reset(dir);
            AccountApi.reset(dir);
        }
    }
}
