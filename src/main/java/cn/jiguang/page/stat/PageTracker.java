/*
 * Times how long each activity or named page stays in the foreground, keeps one PageRecord per
 * finished visit, and keeps a stored per-session summary. The resume and pause entry points run on
 * the caller's thread: they stamp startTime or endTime, append records and hand a task to a
 * single-thread executor. processResume and processPause do the storage and reporting work. A new
 * session starts when the gap between a resume and the previous pause is longer than
 * sessionTimeoutSeconds; a start record and the previous session's cached summary are then
 * reported together. The cached summary is shared between threads under lock and read lazily
 * through loadCache.
 */
package cn.jiguang.page.stat;

import android.app.Application;
import android.content.Context;

import cn.jiguang.cache.ReportCacheManager;
import cn.jiguang.log.Logger2;
import cn.jiguang.data.AppInfo;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.device.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTracker {
    /**
     * Filled once by the static initializer. Every log message, settings key and JSON field name
     * in the class is an index into this array, so changing the order of entries changes the key
     * each call uses.
     */
    static final String[] constants;
    /**
     * Set true by every onActivityResume that passes checkContext; nothing in this class resets
     * it.
     */
    public static boolean initialized = false;
    /**
     * Set true by every onActivityPause that passes checkContext; nothing in this class resets it.
     */
    public static boolean paused = false;

    /**
     * A single worker runs tasks one at a time in the order they are submitted, so one visit's
     * resume work finishes before its pause work begins.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Class name or page name of the visit in progress. The pause methods record a visit only when
     * the name they receive equals this value.
     */
    private String currentPage = null;
    /**
     * Either a fresh hash made in buildSessionJson or, when no new session starts, the value read
     * back from settings in processResume.
     */
    String sessionId = null;
    /**
     * Visits not yet reported. The entry points append to it on the caller's thread; processPause
     * rebuilds it under lock, and a new session replaces it with an empty list.
     */
    ArrayList<PageRecord> pageRecords = new ArrayList<>();
    /**
     * Compared with millisecond gaps after multiplying by 1000, so the default of 30 means a gap
     * longer than 30000 ms starts a new session.
     */
    long sessionTimeoutSeconds = 30;
    long startTime = 0;
    long endTime = 0;
    /**
     * Result of the last timeout check in processResume. While it is true, processPause does not
     * merge pages from the cache.
     */
    boolean shouldReport = false;
    /**
     * The first processResume compares against the pause time kept in settings, because endTime is
     * still 0 in a new process.
     */
    boolean firstRun = true;
    /**
     * Lets processPause merge pages cached by an earlier process only once.
     */
    boolean firstLoad = true;
    /**
     * Pairs resumes with pauses: onPageResume ignores a second resume, and onPagePause ignores a
     * pause that has no matching resume.
     */
    private boolean inPage = false;
    private boolean enabled = true;
    long lastReportTime = 0;
    private WeakReference<JSONObject> cachedInfo = null;
    /**
     * In-memory copy of the stored session summary; null means it is not loaded yet or was cleared
     * when a session was reported.
     */
    JSONObject cache = null;
    /**
     * Guards cache, the pageRecords swaps and the stored summary, which processResume and
     * processPause both read and write.
     */
    final Object lock = new Object();
    /**
     * Must be volatile for the double-checked locking in getInstance, so that other threads never
     * see a partly built instance.
     */
    private static volatile PageTracker instance = null;

    private PageTracker() {
    }

    /**
     * The unlocked first check avoids locking after the instance exists; the second check stops
     * two threads that raced past the first from each creating an instance.
     */
    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Stores startTime as the session start, then builds sessionId by hashing the app key, the
     * device id and currentTime joined together, skipping empty parts. It returns the
     * session-start record, or null if the device config is not ready or a JSON error occurs. The
     * new id and start time are saved even when it returns null.
     */
    private JSONObject buildSessionJson(Context context, long currentTime) {
        cn.jiguang.analytics.store.SettingsStore.getInstance().putLong(context, constants[15], startTime);
        
        StringBuilder key = new StringBuilder();
        String appKey = DeviceInfo.getAppKey(context);
        if (!StringUtils2.isEmpty(appKey)) {
            key.append(appKey);
        }
        String deviceId = DeviceInfo.getDeviceId(context);
        if (!StringUtils2.isEmpty(deviceId)) {
            key.append(deviceId);
        }
        // Adding the time makes each session's id different, even for the same app and device.
        key.append(currentTime);
        sessionId = DeviceInfo.hash(key.toString());
        
        // Saved so that a later resume that does not start a session can restore the same id.
        cn.jiguang.analytics.store.SettingsStore.getInstance().putString(context, constants[18], sessionId);
        
        JSONObject data = new JSONObject();
        try {
            // Returning here leaves the new sessionId in place, so the caller reports without a
            // start record while later summaries carry the new id.
            if (!DeviceConfig.isReady()) {
                Logger2.verbose(constants[1], constants[28]);
                return null;
            }
            
            putVersionInfo(data);
            data.put(constants[17], AppInfo.getUid());
            data.put(constants[18], sessionId);
            // The field at constants[27] tells record types apart; processResume writes
            // constants[24] into the same field for the end record.
            data.put(constants[27], constants[29]);
            
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    // Runs on the executor after a resume: decides whether a new session starts and, if so, reports it
    // together with the cached data of the previous session.
    static void processResume(PageTracker tracker, Context context) {
        // Returns without touching any flag, so firstRun stays true until the config is ready.
        if (!DeviceConfig.isReady()) {
            Logger2.verbose(constants[1], constants[26]);
            return;
        }
        boolean firstRun = tracker.firstRun;
        boolean timedOut = false;
        // Example with the 30-second timeout: if the stored last pause is 45000 ms before
        // startTime, then elapsed is 45000, which is more than 30000, and a session starts. A
        // stored value of -1, meaning no pause was ever saved, also starts one.
        if (firstRun) {
            tracker.firstRun = false;
            Logger2.debug(constants[1], constants[23]);
            long lastPause = cn.jiguang.analytics.store.SettingsStore.getInstance().getLong(context, constants[16], -1L);
            long elapsed = tracker.startTime - lastPause;
            if (lastPause == -1L || elapsed > tracker.sessionTimeoutSeconds * 1000L) {
                timedOut = true;
            }
        } else if (tracker.startTime - tracker.endTime > tracker.sessionTimeoutSeconds * 1000L) {
            timedOut = true;
        }
        tracker.shouldReport = timedOut;
        if (tracker.shouldReport) {
            Logger2.debug(constants[1], constants[25]);
            JSONArray reports = new JSONArray();
            JSONObject sessionStart = tracker.buildSessionJson(context, tracker.startTime);
            if (sessionStart != null) {
                reports.put(sessionStart);
            }
            JSONObject sessionEnd;
            // Holding the lock stops processPause from rewriting the cache between reading the
            // summary and clearing it.
            synchronized (tracker.lock) {
                sessionEnd = tracker.loadCache(context);
                // A non-empty cached summary becomes the end record of the previous session. The
                // stored copy, the in-memory cache and pageRecords are then cleared so those pages
                // are not reported again.
                if (sessionEnd != null && sessionEnd.length() > 0) {
                    try {
                        sessionEnd.put(constants[27], constants[24]);
                        sessionEnd.put(constants[17], AppInfo.getUid());
                    } catch (Exception e) {
                    }
                    ReportCacheManager.writeJson(context, constants[6], null);
                    tracker.cache = null;
                    tracker.pageRecords = new ArrayList<>();
                }
            }
            if (sessionEnd != null && sessionEnd.length() > 0) {
                reports.put(sessionEnd);
            }
            // One report holds the start record first and then the end record; the array can be
            // empty if both are missing.
            ReportCacheManager.report(context, reports);
            return;
        }
        // No new session, so the id from the earlier resume is kept; it is null if none was ever
        // saved.
        tracker.sessionId = cn.jiguang.analytics.store.SettingsStore.getInstance().getString(context, constants[18], null);
    }

    private static void putVersionInfo(JSONObject data) throws JSONException {
        String version = cn.jiguang.core.info.VersionInfo.getVersion();
        String major = version.split("")[0];
        String minor = version.split("")[1];
        data.put(constants[4], major);
        data.put(constants[5], minor);
    }

    // Runs on the executor after a pause: merges the visited pages into the cached session data and stores it.
    static void processPause(PageTracker tracker, Context context) {
        // A null context does nothing: no times are saved and no summary is written.
        if (context != null) {
            synchronized (tracker.lock) {
                // Both keys get the same pause time; constants[16] is the one the first
                // processResume of a process reads back.
                cn.jiguang.analytics.store.SettingsStore.getInstance().putLong(context, constants[16], tracker.endTime);
                cn.jiguang.analytics.store.SettingsStore.getInstance().putLong(context, constants[19], tracker.endTime);
                boolean firstLoad = tracker.firstLoad;
                int i = 0;
                // Runs once per process, and only when no new session was started. Pages cached by
                // an earlier run go in front of the current records so the summary covers the
                // whole session. Each cached entry is a one-key object that maps a page name to
                // seconds; entries that cannot be read are logged and skipped.
                if (firstLoad) {
                    tracker.firstLoad = false;
                    if (!tracker.shouldReport && tracker.loadCache(context) != null) {
                        JSONArray cachedPages = tracker.loadCache(context).optJSONArray(constants[14]);
                        if (cachedPages != null) {
                            ArrayList<PageRecord> restored = new ArrayList<>();
                            for (int j = 0; j < cachedPages.length(); j++) {
                                try {
                                    JSONObject entry = cachedPages.optJSONObject(j);
                                    if (entry != null) {
                                        Iterator<String> keys = entry.keys();
                                        if (keys.hasNext()) {
                                            String pageName = keys.next();
                                            long duration = entry.getLong(pageName);
                                            restored.add(new PageRecord(pageName, duration));
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.error(constants[1], e.getMessage());
                                }
                            }
                            // Restored pages come first, followed by records made in this process,
                            // which keeps them in visit order.
                            restored.addAll(tracker.pageRecords);
                            tracker.pageRecords = new ArrayList<>();
                            tracker.pageRecords.addAll(restored);
                        }
                    }
                }
                // Starts from the cached summary, which processResume may have just cleared, or
                // from an empty object.
                JSONObject pageData = tracker.loadCache(context);
                if (pageData == null) {
                    pageData = new JSONObject();
                }
                JSONArray pages = new JSONArray();
                // The pages array is rebuilt from the whole pageRecords list on every pause and
                // replaces the earlier array.
                for (; i < tracker.pageRecords.size(); i++) {
                    PageRecord record = tracker.pageRecords.get(i);
                    JSONObject entry = new JSONObject();
                    try {
                        entry.put(record.name, record.duration);
                        pages.put(entry);
                    } catch (JSONException e) {
                    }
                }
                if (pages.length() > 0) {
                    try {
                        pageData.put(constants[14], pages);
                    } catch (JSONException e) {
                    }
                }
                // Nothing is written when the summary has no fields.
                if (pageData.length() > 0) {
                    try {
                        long storedStart = cn.jiguang.analytics.store.SettingsStore.getInstance().getLong(context, constants[15], 0L);
                        long duration;
                        // With no stored start, the duration is endTime minus lastReportTime in
                        // seconds, or 10 when that gap is not positive; lastReportTime is then
                        // stored as the start. For example, a gap of 12500 ms gives 12. Otherwise
                        // a stored start 95000 ms before endTime gives 95.
                        if (storedStart == 0L) {
                            long elapsed = tracker.endTime - tracker.lastReportTime;
                            duration = elapsed > 0L ? elapsed / 1000L : 10L;
                            cn.jiguang.analytics.store.SettingsStore.getInstance().putLong(context, constants[15], tracker.lastReportTime);
                        } else {
                            duration = (tracker.endTime - storedStart) / 1000L;
                        }
                        pageData.put(constants[13], duration);
                        pageData.put(constants[17], AppInfo.getUid());
                        pageData.put(constants[18], tracker.sessionId);
                        putVersionInfo(pageData);
                    } catch (Exception e) {
                    }
                    tracker.cache = pageData;
                    if (tracker.cache != null) {
                        try {
                            // Reports the summary's size in bytes, encoded with the charset named
                            // by constants[12].
                            ReportCacheManager.recordDataSize(context, tracker.cache.toString().getBytes(constants[12]).length);
                        } catch (UnsupportedEncodingException e) {
                        } catch (Exception e) {
                            Logger2.error(constants[1], e.getMessage());
                        }
                    }
                    // Written to storage so that the next new session, or a later process, can
                    // send it as the end record.
                    ReportCacheManager.writeJson(context, constants[6], pageData);
                }
            }
            return;
        }
    }

    /**
     * Rejects the call when tracking is disabled, when the context is null, or when it is the
     * Application context. In that last case the message includes the page name.
     */
    private boolean checkContext(Context context, String pageName) {
        if (!enabled) {
            Logger2.warn(constants[1], constants[20]);
            return false;
        }
        if (context == null) {
            Logger2.warn(constants[1], constants[21]);
            return false;
        }
        if (context instanceof Application) {
            StringBuilder sb = new StringBuilder(constants[22]);
            Logger2.notice(constants[1], sb.append(pageName).toString());
            return false;
        }
        return true;
    }

    /**
     * Reads the stored summary only when nothing is in memory. If storage has nothing, cache stays
     * null and every later call reads storage again. Callers on the executor hold lock.
     */
    final JSONObject loadCache(Context context) {
        if (cache == null) {
            cache = ReportCacheManager.readJson(context, constants[6]);
        }
        return cache;
    }

    /**
     * The activity's class name becomes currentPage. startTime is stamped on the caller's thread
     * before the task is queued, so the task sees this visit's start. Any exception from
     * submitting the task is discarded.
     */
    public final void onActivityResume(Context context) {
        if (!checkContext(context, constants[3])) {
            return;
        }
        PageTracker.initialized = true;
        try {
            inPage = false;
        } catch (Exception e) {
        }
        if (inPage) {
            Logger2.debug(constants[1], constants[2]);
            return;
        }
        inPage = true;
        startTime = System.currentTimeMillis();
        currentPage = context.getClass().getName();
        try {
            this.executor.execute(new ActivityResumeTask(this, context));
        } catch (Exception e2) {
        }
    }

    /**
     * Skips checkContext, so a null or Application context still reaches the queued task.
     */
    public final void onPageResume(Context context, String pageName) {
        if (inPage) {
            Logger2.debug(constants[1], constants[0]);
            return;
        }
        inPage = true;
        currentPage = pageName;
        startTime = System.currentTimeMillis();
        try {
            this.executor.execute(new PageResumeTask(this, context));
        } catch (Exception e) {
        }
    }

    /**
     * Records a visit only when the context's class name equals currentPage; otherwise it logs a
     * warning and queues nothing.
     */
    public final void onActivityPause(Context context) {
        if (!checkContext(context, constants[8])) {
            return;
        }
        PageTracker.paused = true;
        try {
            inPage = true;
        } catch (ClassCastException e) {
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (!inPage) {
            Logger2.debug(constants[1], constants[9]);
            return;
        }
        inPage = false;
        if (currentPage != null && currentPage.equals(context.getClass().getName())) {
            endTime = System.currentTimeMillis();
            // Integer division truncates: a 2999 ms visit is recorded as 2 seconds.
            long visitTimeSeconds = (endTime - startTime) / 1000;
            PageRecord pageRecord = new PageRecord(currentPage, visitTimeSeconds);
            pageRecords.add(pageRecord);
            // processPause falls back to this start time when no session start is stored.
            lastReportTime = startTime;
            try {
                this.executor.execute(new ActivityPauseTask(this, context));
                return;
            } catch (Exception e3) {
                return;
            }
        }
        Logger2.warn(constants[1], constants[7]);
    }

    /**
     * Works like onActivityPause but matches the given page name, and does not update
     * lastReportTime.
     */
    public final void onPagePause(Context context, String pageName) {
        if (!inPage) {
            Logger2.debug(constants[1], constants[10]);
            return;
        }
        inPage = false;
        if (currentPage != null && currentPage.equals(pageName)) {
            endTime = System.currentTimeMillis();
            long visitTimeSeconds = (endTime - startTime) / 1000;
            PageRecord pageRecord = new PageRecord(currentPage, visitTimeSeconds);
            pageRecords.add(pageRecord);
            try {
                this.executor.execute(new PagePauseTask(this, context));
            } catch (Exception e) {
            }
        } else {
            Logger2.notice(constants[1], constants[11]);
        }
    }

    /**
     * Records the open visit up to now without clearing inPage. A later pause of the same visit
     * therefore adds another record, measured from the same startTime.
     */
    public final void flushPageRecord(Context context) {
        try {
            if (currentPage == null || !inPage) {
                return;
            }
            endTime = System.currentTimeMillis();
            long visitTimeSeconds = (endTime - startTime) / 1000;
            PageRecord pageRecord = new PageRecord(currentPage, visitTimeSeconds);
            pageRecords.add(pageRecord);
            this.executor.execute(new ActivityStopTask(this, context));
        } catch (Exception e) {
        }
    }

    // Decodes the string table with a rotating five-value XOR key.
    static {
        // There are 30 slots. counter picks the slot for each finished value and the next input.
        // It starts at -1, so the default branch fills slot 0 first.
        String[] table = new String[30];
        String input = "";
        int counter = -1;
        int idx = 0;
        decode:
        while (true) {
            char[] buf = input.toCharArray();
            int len = buf.length;
            int i;
            boolean outer;
            // A buffer of zero or one character takes the key-applying branch immediately; a
            // longer one reaches it on the next pass of the inner loop.
            if (len <= 1) {
                i = 0;
                outer = true;
            } else {
                i = 0;
                outer = false;
            }
            while (true) {
                if (outer) {
                    int p = i;
                    while (true) {
                        char ch = buf[i];
                        int key;
                        // The key depends on the character's position modulo 5, so the sixth
                        // character reuses the first key.
                        switch (p % 5) {
                            case 0:
                                key = 59;
                                break;
                            case 1:
                                key = 47;
                                break;
                            case 2:
                                key = 23;
                                break;
                            case 3:
                                key = 100;
                                break;
                            default:
                                key = 43;
                                break;
                        }
                        buf[i] = (char) (ch ^ key);
                        p++;
                        if (len != 0) {
                            break;
                        }
                        i = len;
                    }
                    i = p;
                    outer = false;
                    continue;
                }
                // Once every character has been processed, the interned result goes into slot idx,
                // and the switch moves on to the next slot and input.
                if (len <= i) {
                    String val = new String(buf).intern();
                    switch (counter) {
                        case 0: table[idx] = val; idx = 2; input = ""; counter = 1; break;
                        case 1: table[idx] = val; idx = 3; input = ""; counter = 2; break;
                        case 2: table[idx] = val; idx = 4; input = ""; counter = 3; break;
                        case 3: table[idx] = val; input = ""; counter = 4; idx = 5; break;
                        case 4: table[idx] = val; idx = 6; input = ""; counter = 5; break;
                        case 5: table[idx] = val; idx = 7; input = ""; counter = 6; break;
                        case 6: table[idx] = val; idx = 8; input = ""; counter = 7; break;
                        case 7: table[idx] = val; idx = 9; input = ""; counter = 8; break;
                        case 8: table[idx] = val; idx = 10; input = ""; counter = 9; break;
                        case 9: table[idx] = val; idx = 11; input = ""; counter = 10; break;
                        case 10: table[idx] = val; idx = 12; input = ""; counter = 11; break;
                        case 11: table[idx] = val; idx = 13; input = ""; counter = 12; break;
                        case 12: table[idx] = val; idx = 14; input = ""; counter = 13; break;
                        case 13: table[idx] = val; idx = 15; input = ""; counter = 14; break;
                        case 14: table[idx] = val; idx = 16; input = ""; counter = 15; break;
                        case 15: table[idx] = val; input = ""; counter = 16; idx = 17; break;
                        case 16: table[idx] = val; input = ""; counter = 17; idx = 18; break;
                        case 17: table[idx] = val; input = ""; idx = 19; counter = 18; break;
                        case 18: table[idx] = val; input = ""; counter = 19; idx = 20; break;
                        case 19: table[idx] = val; input = ""; counter = 20; idx = 21; break;
                        case 20: table[idx] = val; input = ""; counter = 21; idx = 22; break;
                        case 21: table[idx] = val; input = ""; counter = 22; idx = 23; break;
                        case 22: table[idx] = val; input = ""; idx = 24; counter = 23; break;
                        case 23: table[idx] = val; input = ""; counter = 24; idx = 25; break;
                        case 24: table[idx] = val; input = ""; counter = 25; idx = 26; break;
                        case 25: table[idx] = val; input = ""; counter = 26; idx = 27; break;
                        case 26: table[idx] = val; input = ""; counter = 27; idx = 28; break;
                        case 27: table[idx] = val; idx = 29; input = ""; counter = 28; break;
                        // The last step publishes the finished table into constants and leaves
                        // both loops; before this, constants is unassigned.
                        case 28: table[idx] = val; constants = table; break decode;
                        // Reached only on the first pass, when counter is -1: it fills slot 0 and
                        // moves on to slot 1.
                        default: table[idx] = val; input = ""; idx = 1; counter = 0; break;
                    }
                    break;
                }
                outer = true;
            }
        }
    }
}
