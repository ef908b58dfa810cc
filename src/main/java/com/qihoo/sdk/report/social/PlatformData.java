/*
 * An immutable record of one social-platform account: time, platform, user ID, weibo ID, name and
 * gender, all set once in the constructor and returned by getters.
 */
package com.qihoo.sdk.report.social;

/**
 * 社交平台账号数据（平台、用户ID、微博ID、名称、性别）。
 */
public class PlatformData {
    public enum Platform {
    }

    public enum Gender {
    }

    /**
     * No value is checked, so any reference field may be null, and time is any long the caller
     * gives.
     */
    private final long time;
    private final Platform platform;
    private final String userId;
    private final String weiboId;
    private final String name;
    private final Gender gender;

    public PlatformData(long time, Platform platform, String userId, String weiboId, String name, Gender gender) {
        this.time = time;
        this.platform = platform;
        this.userId = userId;
        this.weiboId = weiboId;
        this.name = name;
        this.gender = gender;
    }

    public long getTime() {
        return time;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getUserId() {
        return userId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public String getName() {
        return name;
    }

    public Gender getGender() {
        return gender;
    }
}
