package cn.jiguang.api;

/** The SDKs sharing the push connection; their versions go into the heartbeat and reports. */
public enum SdkType {
    JCORE, JPUSH, JANALYTICS, JSHARE
}
