/*
 * Value object: all four fields are set once in the constructor and only read through getters, as
 * there are no setters.
 */
package com.qihoo.livecloud.tools;

/**
 * 调度返回的推流服务地址
 */
public class ServerAddrs {

    private int proto;
    private String sn;
    private String appKey;
    private String mainAddr;

    public ServerAddrs(int proto, String sn, String appKey, String mainAddr) {
        this.proto = proto;
        this.sn = sn;
        this.appKey = appKey;
        this.mainAddr = mainAddr;
    }

    public int getProto() {
        return proto;
    }

    public String getSn() {
        return sn;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getMainAddr() {
        return mainAddr;
    }

    @Override
    public String toString() {
        // Lists all four fields for logs, e.g. "ServerAddrs proto=1 sn=x appKey=k mainAddr=m".
        return "ServerAddrs proto=" + proto + " sn=" + sn + " appKey=" + appKey + " mainAddr=" + mainAddr;
    }
}
