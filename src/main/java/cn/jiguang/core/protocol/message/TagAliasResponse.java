package cn.jiguang.core.protocol.message;

import cn.jiguang.api.JResponse;

/** Answer to an alias request (command 10): code and the alias the server now holds. */
public class TagAliasResponse extends JResponse {
    public static final int COMMAND = 10;
    private final String alias;

    public TagAliasResponse(int version, int command, long rid, int sid, long juid, int code, String alias) {
        super(version, command, rid, sid, juid);
        this.code = code;
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
