/*
 * Starts one background thread per call and returns at once, so the result always arrives later on
 * that thread, never on the caller's. The thread does a blocking GET, parses the JSON body and
 * calls the callback once, if one was given, whether the request worked or not. scheduleDestroy
 * has an empty body.
 */
package com.qihoo.livecloud.tools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 推流调度。原实现在 native 库里向调度服务要推流地址；这里是替身：在自己的线程里向调度地址
 * （url）发一个 GET（sid、sign、type、proto），把回答 {proto, sn, appkey, mainaddr} 以事件 4
 * 回给调用方；请求失败或回答缺 sn 时以事件 5（调度失败）回给调用方。
 */
public class Schedule {

    public static final int EVENT_SUCCESS = 4;
    public static final int EVENT_FAILED = 5;

    public static int scheduleDoscheduling(final String sid, final String url, int arg0, int arg1, int arg2, String userData,
            final int type, final int proto, String ip, String host, final String sign, final ScheduleCallBack callBack) {
        // Each call gets its own thread and shares no state with other calls; the callback runs on
        // this thread.
        new Thread("schedule") {
            @Override
            public void run() {
                ServerAddrs addrs = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url + "?sid=" + enc(sid) + "&sign=" + enc(sign)
                            + "&type=" + type + "&proto=" + proto).openConnection();
                    // Ten-second connect and read limits keep the thread from waiting forever; a
                    // timeout throws and ends as the failure event.
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    try {
                        // Any status other than 200, even another 2xx, leaves addrs null and
                        // yields the failure event.
                        if (c.getResponseCode() == 200) {
                            InputStream in = c.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            try {
                                // Reads until end of stream, where read returns -1; with a
                                // non-empty buffer it never returns 0.
                                for (int n; (n = in.read(buf)) > 0; ) {
                                    out.write(buf, 0, n);
                                }
                            } finally {
                                in.close();
                            }
                            // The body is decoded as UTF-8 whatever charset the server declares;
                            // malformed JSON throws and is caught below.
                            JSONObject o = new JSONObject(out.toString("UTF-8"));
                            // sn decides success: an answer with sn missing or empty counts as
                            // failure even if the other fields are present, while missing proto,
                            // appkey or mainaddr just take the opt defaults 0 or "".
                            if (o.optString("sn", "").length() > 0) {
                                addrs = new ServerAddrs(o.optInt("proto"), o.optString("sn"), o.optString("appkey"),
                                        o.optString("mainaddr"));
                            }
                        }
                    } finally {
                        // Runs on every path, including read and parse errors.
                        c.disconnect();
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; the outcome is then reported through the
                    // callback like any other failure.
                    Logger.e("Schedule", "schedule failed: " + e);
                }
                if (callBack != null) {
                    // Success versus failure depends only on whether addrs was built; on failure
                    // serverAddr is null.
                    callBack.scheduleState(addrs != null ? EVENT_SUCCESS : EVENT_FAILED, sid, addrs);
                }
            }
        }.start();
        // Always 0, so the return value says nothing about the outcome.
        return 0;
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        // null becomes "" so the query still carries the key, e.g. "sign=".
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    public static void scheduleDestroy(String sid) {
    }
}
