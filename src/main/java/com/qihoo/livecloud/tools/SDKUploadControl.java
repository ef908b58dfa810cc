/*
 * Holds upload control values: request time limit, retry and concurrency limits, a size threshold
 * and a comma-separated domain list; no setters exist here, so values are only read.
 */
package com.qihoo.livecloud.tools;

import android.text.TextUtils;

/**
 * 云控参数，上传控制
 *
 */
public class SDKUploadControl {
    private int maxTime;
    private int maxRetry;//分块上传最大重试次数
    private int queueNum;//分块上传最大并发数
    private int fileSizeThreshhold;
    private String candidateNames;

    public int getMaxTime() {
        return maxTime;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getQueueNum() {
        return queueNum;
    }

    public int getFileSizeThreshhold() {
        return fileSizeThreshhold;
    }

    /**
     * Splits on commas, so "a,b" gives two names; an empty or null list yields null.
     */
    public String[] getCandidateNames() {
        if (!TextUtils.isEmpty(candidateNames)) {
            return candidateNames.split(",");
        }
        return null;
    }

}
