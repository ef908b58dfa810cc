/*
 * Parses one block's server response into a mutable holder. Each key is read only if present, so
 * absent keys leave the Java defaults false, null and 0. A JSONException is caught rather than
 * returned as null: fields set before the error keep their values and the rest stay at their
 * defaults.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockHead {
    public boolean lastBlock;
    public String nextBlockUrl;
    public String tid;
    public int blockId;
    public long begin;
    public long end;

    public static BlockHead fromJson(String json) {
        BlockHead head = new BlockHead();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has("is_last_block")) {
                head.lastBlock = jsonObject.getBoolean("is_last_block");
            }

            if (jsonObject.has("next_block_url")) {
                head.nextBlockUrl = jsonObject.getString("next_block_url");
            }

            if (jsonObject.has("tid")) {
                head.tid = jsonObject.getString("tid");
            }

            if (jsonObject.has("bid")) {
                head.blockId = jsonObject.getInt("bid");
            }

            if (jsonObject.has("begin")) {
                head.begin = jsonObject.getLong("begin");
            }

            if (jsonObject.has("end")) {
                head.end = jsonObject.getLong("end");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return head;
    }
}
