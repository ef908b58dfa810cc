package cn.jiguang.cache;

import cn.jiguang.data.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** What every report payload carries besides uid, appkey, channel and SDK version: the time it is sent. */
public final class ReportInfo {
    private static final ReportInfo INSTANCE = new ReportInfo();

    private ReportInfo() {
    }

    public static ReportInfo getInstance() {
        return INSTANCE;
    }

    public void fill(JSONObject json) throws JSONException {
        json.put("time", AppInfo.getReportTime());
    }
}
