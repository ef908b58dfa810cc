/*
 * Holds the string parameters of one live-cloud session as plain mutable fields. Every field
 * starts null, and the setters store values as given, with no check, trimming or copy, so readers
 * must handle unset values. Only cid, uid, sid, net, sn and sign can be read back through getters;
 * ver, bid, mid and ts are write-only through this API. Instances are not synchronized, so one
 * thread should fill a config before others read it.
 */
package com.qihoo.livecloud.tools;

/**
 * 直播云会话的业务参数：推流、拉流、回看各建一份（LiveCloudUtils），由录制器和播放器读取
 */
public class LiveCloudConfig {

    private String cid;
    private String ver;
    private String uid;
    private String bid;
    private String sid;
    private String mid;
    private String net;
    private String sn;
    private String sign;
    private String ts;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
