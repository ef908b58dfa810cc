package com.qihoo.sdk.report.support;

import android.content.Context;

import org.json.JSONObject;

/**
 * Packages built fresh rather than read from storage.
 */
public class PayloadBuilder {

    /** A type-2 package whose header carries the free space left ("fs"). */
    public static JSONObject buildLowStoragePayload(Context context, long availableSize) {
        return ReportJson.fileSizeJson(context, availableSize);
    }
}
