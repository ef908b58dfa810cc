package com.qihoo.sdk.report.model;

/**
 * ReportUtils.getLastLocation 的结果，与 location.LocationInfo 相同。
 */
public class LocationInfo extends com.qihoo.sdk.report.location.LocationInfo {
}
