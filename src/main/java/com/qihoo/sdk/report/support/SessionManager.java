package com.qihoo.sdk.report.support;

import android.content.Context;

/**
 * The current session's id, kept under "SessionId"; QHStatAgent removes it when a new session
 * begins, and the next call makes a new one.
 */
public class SessionManager {

    public static synchronized String getSessionId(Context context) {
        String id = KeyValueCache.getString(context, "SessionId", null);
        if (id == null) {
            id = ReportUtils.generateUniqueId();
            KeyValueCache.putString(context, "SessionId", id);
        }
        return id;
    }
}
