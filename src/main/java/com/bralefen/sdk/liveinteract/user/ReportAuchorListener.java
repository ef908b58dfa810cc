/*
 * Callback that reportUser invokes with the loaded author's uid.
 */
package com.bralefen.sdk.liveinteract.user;

/**
 * 举报回调
 */
public interface ReportAuchorListener {
    void report(String uid);
}
