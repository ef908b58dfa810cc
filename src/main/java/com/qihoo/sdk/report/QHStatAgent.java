/*
 * Each public call captures its timestamp, and a copy of any event map, on the caller's thread,
 * then queues the real work on one daemon worker thread, so records are built and stored in call
 * order. Every queued task runs init first, which sets up config, storage and header once and only
 * then publishes appContext. Tasks build JSON through ReportJson, write it through
 * FileReportStorage and then ask ReportUtils to trigger an upload. Page timing lives in
 * pageStarts, from onResume or onPageStart until onPause or onPageEnd. Session boundaries are
 * decided by comparing a resume time with the stored SessionEnd.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.storage.FileReportStorage;
import com.qihoo.sdk.report.support.GlobalConfig;
import com.qihoo.sdk.report.support.HeaderBuilder;
import com.qihoo.sdk.report.support.KeyValueCache;
import com.qihoo.sdk.report.support.ReportJson;
import com.qihoo.sdk.report.support.ReportUtils;
import com.qihoo.sdk.report.support.SessionManager;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * 统计入口：事件、页面、会话、用户和SDK异常。每个调用在调用线程上只记下时间，
 * 存储和上报都在一个后台线程里依次进行（第一次调用时先完成初始化）。
 * 事件存于数据包的 "event" 数组，页面存于 "activity" 下以会话ID分组，异常存于 "error"。
 */
public class QHStatAgent {

    /** 上报级别：L5 随下次上报发送，L1 按网络对应的间隔合并后发送。 */
    public enum DataUploadLevel {
        L1, L5
    }

    /** 抽样方案：带方案的事件只在本设备命中该appkey的抽样时记录。 */
    public enum SamplingPlan {
        B
    }

    /** 扩展标签的序号，对应header中的 tag1..tag10。 */
    public enum ExtraTagIndex {
    }

    /**
     * A single thread keeps tasks in order and lets pageStarts and storingError go unsynchronized.
     * The thread is a daemon, so it does not keep the process alive.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "QHStatAgent");
            thread.setDaemon(true);
            // The thread is recorded so that onError can tell whether it is running on the worker
            // itself.
            workerThread = thread;
            return thread;
        }
    });

    /**
     * init sets this as its last step, so non-null means setup finished. It is only touched inside
     * worker tasks.
     */
    private static Context appContext;
    private static boolean loggingEnabled = false;
    private static String channel = null;
    /** 正在存储SDK自身的异常：此时再出的异常只写日志，不再存储。 */
    private static boolean storingError = false;
    /** 后台线程，storingError 只在它上面读写。 */
    private static volatile Thread workerThread;
    /** 页面名 -> 开始时间，只在后台线程上访问。 */
    private static final HashMap<String, Long> pageStarts = new HashMap<String, Long>();

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static String getChannel(Context context) {
        return channel;
    }

    public static void onResume(Context context) {
        // Time and page name are taken before queuing, so a busy worker does not shift the
        // recorded start.
        final long time = System.currentTimeMillis();
        final String page = ReportUtils.getSimpleClassName(context);
        post(context, new Runnable() {
            public void run() {
                // The session check runs before the page start is stored. A new session may clear
                // the stored session ID before this page is ever ended.
                startSession(time);
                // A second resume of the same page without a pause overwrites its start time.
                pageStarts.put(page, time);
            }
        });
    }

    public static void onPause(Context context) {
        // Leaving an activity also writes SessionEnd; onPageEnd does not.
        endPage(context, ReportUtils.getSimpleClassName(context), true);
    }

    public static void onPageStart(Context context, final String page) {
        final long time = System.currentTimeMillis();
        post(context, new Runnable() {
            public void run() {
                pageStarts.put(page, time);
            }
        });
    }

    public static void onPageEnd(Context context, String page) {
        endPage(context, page, false);
    }

    public static void onEvent(Context context, String eventId) {
        // Overloads without these arguments use count 1, level L5 and no sampling plan.
        record(context, eventId, null, null, 1, DataUploadLevel.L5, null);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        record(context, eventId, null, map, 1, DataUploadLevel.L5, null);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        record(context, eventId, label, null, count, DataUploadLevel.L5, null);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map, int count) {
        record(context, eventId, null, map, count, DataUploadLevel.L5, null);
    }

    public static void onEvent(Context context, String eventId, String label, int count,
                               DataUploadLevel level, SamplingPlan plan) {
        record(context, eventId, label, null, count, level, plan);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map, int count,
                               DataUploadLevel level, SamplingPlan plan) {
        record(context, eventId, null, map, count, level, plan);
    }

    public static void onPushEvent(Context context, String id, int event) {
        onPushEvent(context, id, event, null);
    }

    /** 推送反馈：存于数据包的 "push" 数组。 */
    public static void onPushEvent(Context context, final String id, final int event, final String alert) {
        final long time = System.currentTimeMillis();
        post(context, new Runnable() {
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("time", time);
                    json.put("id", id);
                    json.put("event", event);
                    // putOpt leaves the key out when alert is null.
                    json.putOpt("alert", alert);
                    json.put("session", SessionManager.getSessionId(appContext));
                    store("push", json, DataUploadLevel.L5);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    /** 设置（null为清除）登录用户，写入header的 "u"。 */
    public static void setUserId(Context context, final String userId) {
        post(context, new Runnable() {
            public void run() {
                // The value is cached and also set in the header, so later packages carry the
                // user.
                KeyValueCache.putString(appContext, "uid", userId);
                HeaderBuilder.putHeaderField(appContext, ReportUtils.getAppKey(appContext), "u", userId);
            }
        });
    }

    /** SDK或应用的异常；collectType为级别，如SDK自身的 "dcsdk"。 */
    public static void onError(Context context, final String errMsg, final String collectType) {
        // This check runs on the caller's thread. Only the worker can see storingError as true, so
        // a call from any other thread is always queued.
        if (Thread.currentThread() == workerThread && storingError) {
            ReportUtils.logErrorMessage("QHStatAgent", errMsg);
            return;
        }
        post(context, new Runnable() {
            public void run() {
                // The finally block clears the flag even when store throws, so later errors are
                // stored again.
                storingError = true;
                try {
                    store("error", ReportJson.errorJson(errMsg, appContext, collectType), DataUploadLevel.L5);
                } finally {
                    storingError = false;
                }
            }
        });
    }

    private static void record(Context context, final String eventId, final String label, HashMap<String, String> map,
                               final int count, final DataUploadLevel level, final SamplingPlan plan) {
        final long time = System.currentTimeMillis();
        // The map is copied now, so later changes by the caller cannot reach the queued task.
        final HashMap<String, String> values = map == null ? null : new HashMap<String, String>(map);
        post(context, new Runnable() {
            public void run() {
                try {
                    // With a plan, the event is dropped unless GlobalConfig reports a sampling hit
                    // for the app key. Without a plan, it is always stored.
                    if (plan != null && !GlobalConfig.isSamplingHit(appContext, ReportUtils.getAppKey(appContext))) {
                        return;
                    }
                    store("event", ReportJson.eventJson(appContext, eventId, label, values, count, null, null, time), level);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    private static void endPage(Context context, final String page, final boolean endSession) {
        final long time = System.currentTimeMillis();
        post(context, new Runnable() {
            public void run() {
                // The start is removed whether or not a record follows, so each start is timed at
                // most once.
                Long start = pageStarts.remove(page);
                if (endSession) {
                    KeyValueCache.putLong(appContext, "SessionEnd", time);
                }
                // An end with no matching start records nothing, although onPause has already
                // written SessionEnd by this point.
                if (start == null) {
                    return;
                }
                String sessionId = SessionManager.getSessionId(appContext);
                // Page records go through addRecord under "activity", grouped by session ID,
                // unlike store. The duration is end minus start: a start of 1000 and an end of
                // 4500 give 3500 ms.
                FileReportStorage.getInstance().addRecord(appContext, ReportUtils.getAppKey(appContext), "activity", sessionId,
                        ReportJson.sessionJson(page, start, time, time - start, sessionId, null, 0, null, null),
                        DataUploadLevel.L5);
                ReportUtils.triggerUpload(appContext, false);
            }
        });
    }

    /**
     * 距上次离开超过 GlobalConfig.getContinueSessionMillis 时开始新会话：换会话ID，累计会话数，
     * 并立即上报上次留下的数据。
     */
    private static void startSession(long time) {
        // The session continues when the gap since SessionEnd is within the window. With
        // SessionEnd 100000, a window of 30000 and a resume at 125000, the gap is 25000, so
        // nothing changes. A missing SessionEnd counts as 0.
        if (time - KeyValueCache.getLong(appContext, "SessionEnd", 0L) <= GlobalConfig.getContinueSessionMillis(appContext)) {
            return;
        }
        KeyValueCache.remove(appContext, "SessionId");
        // Whole days since the epoch in UTC, at 86400000 ms per day; for example, time 172800000
        // gives day 2.
        long day = time / 86400000L;
        // TodaySession restarts from 0 when the stored day differs, so it counts only the current
        // day's sessions.
        long today = KeyValueCache.getLong(appContext, "SessionDay", -1L) == day
                ? KeyValueCache.getLong(appContext, "TodaySession", 0L) : 0L;
        KeyValueCache.putLong(appContext, "SessionDay", day);
        KeyValueCache.putLong(appContext, "TodaySession", today + 1);
        KeyValueCache.putLong(appContext, "TotalSession", KeyValueCache.getLong(appContext, "TotalSession", 0L) + 1);
        // Passes true here, unlike the false used after single records.
        ReportUtils.triggerUpload(appContext, true);
    }

    /**
     * Each stored record is appended under its key and is followed by an upload check.
     */
    private static void store(String key, JSONObject json, DataUploadLevel level) {
        FileReportStorage.getInstance().appendRecord(appContext, ReportUtils.getAppKey(appContext), key, json, level);
        ReportUtils.triggerUpload(appContext, false);
    }

    private static void fail(Exception e) {
        // Bit 2 of the feedback setting decides whether SDK exceptions are also stored as "dcsdk"
        // errors. They are logged either way.
        if (ReportUtils.isBitSet(GlobalConfig.getFeedback(appContext), 2)) {
            onError(appContext, ReportUtils.stackTraceToString(e), "dcsdk");
        }
        ReportUtils.logError("QHStatAgent", "", e);
    }

    private static void post(Context context, final Runnable task) {
        // A null context drops the call without notice.
        if (context == null) {
            return;
        }
        // Only the application context is kept, so a queued task never holds an activity.
        final Context app = context.getApplicationContext();
        worker.execute(new Runnable() {
            public void run() {
                try {
                    // init runs before every task and returns at once after its first success.
                    // Exceptions from init or the task are logged, and the worker goes on.
                    init(app);
                    task.run();
                } catch (Exception e) {
                    ReportUtils.logError("QHStatAgent", "", e);
                }
            }
        });
    }

    /** 第一次调用时：应用上下文、本地配置、存储和header。 */
    private static void init(Context context) {
        // appContext is assigned last, so when a step throws, the next task repeats the whole
        // setup.
        if (appContext != null) {
            return;
        }
        GlobalConfig.setAppContext(context);
        GlobalConfig.loadConfig(context);
        FileReportStorage.init(context);
        HeaderBuilder.initHeader(context);
        appContext = context;
    }
}
