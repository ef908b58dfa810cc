package com.qihoo.sdk.report.location;

/**
 * 经纬度（文本），header的 lt / lo。
 */
public class LocationInfo {
    public String latitude;
    public String longitude;
}
