/*
 * Holds five session strings fixed at construction and turns them into query parameters for upload
 * requests. getConfigHash builds a new map on each call, so callers may change it without
 * affecting this object.
 */
package com.qihoo.livecloud.upload;

import java.util.HashMap;

/**
 * 上传的会话信息：打点用的 sid/uid/cid/net/rid，同时作为请求参数随每个上传请求发出
 */
public class LiveCloudUploadConfig {

    private String sid;
    private String uid;
    private String cid;
    private String net;
    private String rid;

    public LiveCloudUploadConfig(String sid, String uid, String cid, String net, String rid) {
        this.sid = sid;
        this.uid = uid;
        this.cid = cid;
        this.net = net;
        this.rid = rid;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getCid() {
        return cid;
    }

    public String getNet() {
        return net;
    }

    public String getRid() {
        return rid;
    }

    /** 请求参数（值为空的不带） */
    public HashMap<String, String> getConfigHash() {
        HashMap<String, String> map = new HashMap<>();
        put(map, "sid", sid);
        put(map, "uid", uid);
        put(map, "cid", cid);
        put(map, "net", net);
        put(map, "rid", rid);
        return map;
    }

    private static void put(HashMap<String, String> map, String key, String value) {
        // Skips null and empty values, e.g. net null and rid "" give a map with only sid, uid and
        // cid.
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }
}
