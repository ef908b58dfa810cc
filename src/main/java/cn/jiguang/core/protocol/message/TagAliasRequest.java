package cn.jiguang.core.protocol.message;

import cn.jiguang.api.utils.OutputDataUtil;

/** Builds the alias request (command 10, version 17): header, then the alias with its U16 length; answered by TagAliasResponse. */
public final class TagAliasRequest {
    private TagAliasRequest() {
    }

    public static byte[] build(long rid, int sid, long juid, String alias) {
        OutputDataUtil out = new OutputDataUtil(128);
        out.writeU16(0);
        out.writeU8(17);
        out.writeU8(TagAliasResponse.COMMAND);
        out.writeU64(rid);
        out.writeU32(sid);
        out.writeU64(juid);
        out.writeByteArrayincludeLength((alias == null ? "" : alias).getBytes());
        out.writeU16At(out.current(), 0);
        return out.toByteArray();
    }
}
