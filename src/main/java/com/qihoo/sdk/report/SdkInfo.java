/*
 * A static platform tag that any code may assign; it is null by default.
 */
package com.qihoo.sdk.report;

/**
 * SDK的平台标识，header的 "p"；未设置时不写入。
 */
public class SdkInfo {
    public static String sdkPlatform = null;
}
