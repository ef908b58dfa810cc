/*
 * Holds a decoded heartbeat answer. The constructor puts the result code into the inherited code
 * field and keeps the session id and interval next to the header fields.
 */
package cn.jiguang.core.protocol.message;

import cn.jiguang.api.JResponse;

/** Heartbeat answer (command 1): code, session id, next interval in seconds. */
public class HeartbeatResponse extends JResponse {
    private final int sessionId;
    private final int intervalSeconds;

    public HeartbeatResponse(int version, int command, long rid, int sid, long juid, int code, int sessionId, int intervalSeconds) {
        super(version, command, rid, sid, juid);
        this.code = code;
        this.sessionId = sessionId;
        this.intervalSeconds = intervalSeconds;
    }

    /**
     * Returns the session id from the body, not the header sid that JResponse keeps.
     */
    public int getSid() {
        return sessionId;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }
}
