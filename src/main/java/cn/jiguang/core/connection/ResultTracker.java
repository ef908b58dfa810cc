/*
 * A singleton holding the last login and heartbeat result codes in volatile fields, so a write on
 * one thread is seen on others; both stay at -1 until a code is recorded.
 */
package cn.jiguang.core.connection;

/** The last login and heartbeat codes the server gave. */
public final class ResultTracker {
    private static final ResultTracker INSTANCE = new ResultTracker();
    private volatile int loginCode = -1;
    private volatile int heartbeatCode = -1;

    private ResultTracker() {
    }

    public static ResultTracker getInstance() {
        return INSTANCE;
    }

    public void recordLoginCode(int code) {
        loginCode = code;
    }

    public void recordHeartbeatCode(int code) {
        heartbeatCode = code;
    }
}
