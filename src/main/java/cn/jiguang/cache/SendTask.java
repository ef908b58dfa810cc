package cn.jiguang.cache;

import android.content.Context;

import org.json.JSONArray;

/** Runs on ReportCacheManager's executor: merges the records into the report cache and sends it. */
final class SendTask implements Runnable {
    private final Context context;
    private final JSONArray records;
    private final String sdkType;

    SendTask(Context context, JSONArray records, String sdkType) {
        this.context = context;
        this.records = records;
        this.sdkType = sdkType;
    }

    @Override
    public void run() {
        ReportCacheManager.sendAndCache(context, records, sdkType);
    }
}
