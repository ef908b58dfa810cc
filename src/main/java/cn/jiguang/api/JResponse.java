package cn.jiguang.api;

/**
 * A packet from the push server: the 24-byte header (U16 length, U8 version, U8 command, U64 rid, U32 sid, U64 juid)
 * and, for answers, the U16 code that starts the body.
 */
public class JResponse {
    public int code;
    protected final int version;
    protected final int command;
    protected final long rid;
    protected final int sid;
    protected final long juid;

    public JResponse(int version, int command, long rid, int sid, long juid) {
        this.version = version;
        this.command = command;
        this.rid = rid;
        this.sid = sid;
        this.juid = juid;
    }

    public int getCommand() {
        return command;
    }

    public long getRid() {
        return rid;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[cmd=" + command + ", rid=" + rid + ", sid=" + sid + ", juid=" + juid + ", code=" + code + "]";
    }
}
