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

    /** A user's coins on the SDK's server, as a paid charge would leave them (the billing stand-in never pays). */
    public static void setBalance(String uid, long coins) {
        synchronized (StubServer.class) {
            SdkApi.balances.put(uid, coins);
        }
    }

    public static long balance(String uid) {
        synchronized (StubServer.class) {
            return SdkApi.balanceOf(uid);
        }
    }

    public static long income(String uid) {
        synchronized (StubServer.class) {
            return SdkApi.incomes.getOrDefault(uid, 0L);
        }
    }

    /** The reports the SDK's server keeps, as JSON. */
    public static String reports() {
        synchronized (StubServer.class) {
            return SdkApi.reports.toString();
        }
    }
}
