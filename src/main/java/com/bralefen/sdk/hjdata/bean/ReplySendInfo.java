/*
 * Keeps a reply draft keyed by pid: a quoted id, the typed text and the quote's name and content.
 * Every field starts as an empty string rather than null.
 */
package com.bralefen.sdk.hjdata.bean;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * 评论时进行缓存
 */

public class ReplySendInfo implements KeepProguard {
    public String pid = "";
    public String qid = "";
    public String content = "";
    public String quoteName = "";
    public String quoteContent = "";

    public ReplySendInfo(String pid) {
        this.pid = pid;
    }

    /**
     * Resets every field except pid, so the same object can hold a new draft for the same pid.
     */
    public void clear() {
        this.qid = "";
        this.content = "";
        this.quoteContent = "";
        this.quoteName = "";
    }

    @Override
    public String toString() {
        return "ReplySendInfo{" +
                "pid='" + pid + '\'' +
                ", qid='" + qid + '\'' +
                ", content='" + content + '\'' +
                ", quoteName='" + quoteName + '\'' +
                ", quoteContent='" + quoteContent + '\'' +
                '}';
    }
}
