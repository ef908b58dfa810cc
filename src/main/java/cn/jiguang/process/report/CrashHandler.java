/*
 * Records uncaught exceptions into a JSON array kept in a private app file, and later turns that
 * file into a single report object. When a thread dies, uncaughtException merges the throwable
 * into the cached array, rewrites the file and starts an UploadThread, waiting up to two seconds
 * for it. It then hands the throwable to the handler that was installed before. sendReport is
 * guarded by an in-process ReentrantLock plus a file lock on a second private file; it builds the
 * report from the cache, gives it to ReportCacheManager and deletes the cache. All keys, file
 * names and log texts come from the static string table, which is filled once at class load; that
 * same step creates the singleton.
 */
package cn.jiguang.process.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.cache.ReportCacheManager;
import cn.jiguang.data.AppInfo;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.device.StringUtils2;
import cn.jiguang.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常捕获类。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Table of keys, file names and log texts, always read by index; it is filled by the static
     * block before instance is created.
     */
    private static final String[] strings;
    /**
     * The singleton is created at the end of the static block; sendReport uses it for locking, and
     * getInstance returns it.
     */
    private static CrashHandler instance;
    /**
     * In-process half of the report guard: tryAcquireLock takes this lock and fileLock together or
     * neither, and releaseLock frees both.
     */
    private Lock lock = new ReentrantLock();
    /**
     * The handler that was the JVM default when register first ran; uncaughtException passes each
     * crash on to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    /**
     * Starts from DeviceConfig and is kept in step with it by enable and disable; when false, a
     * crash is only logged and not cached.
     */
    public boolean enabled = true;
    /**
     * Lock on the file named by strings[14], held from a successful tryAcquireLock until
     * releaseLock.
     */
    private FileLock fileLock;
    /**
     * Set by register, enable and disable and null until one of them runs; the crash path uses it
     * to reach the cache file and the package version.
     */
    Context context;

    // Decodes the obfuscated string table and creates the singleton.
    static {
        // Builds the 29 entries one per pass of the outer loop: each pass transforms the
        // characters of the current entry, interns the result and stores it at index i2. The
        // switch on i then moves both counters one slot on; the first pass, with i at -1, takes
        // the default branch and fills slot 0.
        String[] strArr = new String[29];
        String str = "";
        int i = -1;
        int i2 = 0;
        outer:
        while (true) {
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            int i3 = 0;
            boolean z = false;
            if (length <= 1) {
                z = true;
            }
            while (true) {
                if (z) {
                    int i5 = i3;
                    while (true) {
                        int i4;
                        switch (i5 % 5) {
                            case 0:
                                i4 = 35;
                                break;
                            case 1:
                                i4 = 43;
                                break;
                            case 2:
                                i4 = 61;
                                break;
                            case 3:
                                i4 = 96;
                                break;
                            default:
                                i4 = 39;
                                break;
                        }
                        charArray[i3] = (char) (charArray[i3] ^ i4);
                        i5++;
                        if (length != 0) {
                            break;
                        }
                        i3 = length;
                    }
                    z = false;
                    i3 = i5;
                } else if (length <= i3) {
                    String intern = new String(charArray).intern();
                    switch (i) {
                        case 0:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 2;
                            i = 1;
                            break;
                        case 1:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 3;
                            i = 2;
                            break;
                        case 2:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 4;
                            i = 3;
                            break;
                        case 3:
                            strArr[i2] = intern;
                            str = "";
                            i = 4;
                            i2 = 5;
                            break;
                        case 4:
                            strArr[i2] = intern;
                            str = "";
                            i = 5;
                            i2 = 6;
                            break;
                        case 5:
                            strArr[i2] = intern;
                            str = "";
                            i = 6;
                            i2 = 7;
                            break;
                        case 6:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 8;
                            i = 7;
                            break;
                        case 7:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 9;
                            i = 8;
                            break;
                        case 8:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 10;
                            i = 9;
                            break;
                        case 9:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 11;
                            i = 10;
                            break;
                        case 10:
                            strArr[i2] = intern;
                            str = "";
                            i = 11;
                            i2 = 12;
                            break;
                        case 11:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 13;
                            i = 12;
                            break;
                        case 12:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 14;
                            i = 13;
                            break;
                        case 13:
                            strArr[i2] = intern;
                            str = "";
                            i = 14;
                            i2 = 15;
                            break;
                        case 14:
                            strArr[i2] = intern;
                            str = "";
                            i = 15;
                            i2 = 16;
                            break;
                        case 15:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 17;
                            i = 16;
                            break;
                        case 16:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 18;
                            i = 17;
                            break;
                        case 17:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 19;
                            i = 18;
                            break;
                        case 18:
                            strArr[i2] = intern;
                            str = "";
                            i = 19;
                            i2 = 20;
                            break;
                        case 19:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 21;
                            i = 20;
                            break;
                        case 20:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 22;
                            i = 21;
                            break;
                        case 21:
                            strArr[i2] = intern;
                            str = "";
                            i = 22;
                            i2 = 23;
                            break;
                        case 22:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 24;
                            i = 23;
                            break;
                        case 23:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 25;
                            i = 24;
                            break;
                        case 24:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 26;
                            i = 25;
                            break;
                        case 25:
                            strArr[i2] = intern;
                            str = "";
                            i = 26;
                            i2 = 27;
                            break;
                        case 26:
                            strArr[i2] = intern;
                            str = "";
                            i = 27;
                            i2 = 28;
                            break;
                        case 27:
                            strArr[i2] = intern;
                            // Case 27 stores the last entry at index 28 and only then publishes
                            // the table, so no method can see strings half filled.
                            strings = strArr;
                            // The singleton is created after strings is assigned, because nearly
                            // every instance and static method indexes into the table.
                            instance = new CrashHandler();
                            break outer;
                        default:
                            strArr[i2] = intern;
                            str = "";
                            i = 0;
                            i2 = 1;
                            break;
                    }
                    // Leaves the inner loop so the outer loop starts on the next entry.
                    break;
                } else {
                    z = true;
                }
            }
        }
    }

    /**
     * Takes the initial switch from DeviceConfig.isCrashReportEnabled, the same setting that
     * enable and disable write.
     */
    private CrashHandler() {
        enabled = DeviceConfig.isCrashReportEnabled();
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Builds a one-line summary from prefix plus th.toString(): the text is split, the pieces are
     * scanned from last to first, and the first piece ending with strings[0] or strings[1] is
     * returned. With at most one piece, no match, or a split failure, the whole text is returned.
     */
    private static String getSummary(Throwable th, String prefix) {
        String text = prefix + th.toString();
        try {
            String[] lines = text.split("");
            if (lines.length <= 1) {
                return text;
            }
            for (int index = lines.length - 1; index >= 0; index--) {
                if (lines[index].endsWith(strings[0]) || lines[index].endsWith(strings[1])) {
                    return lines[index];
                }
            }
            return text;
        } catch (NullPointerException | PatternSyntaxException unused) {
            return text;
        }
    }

    /**
     * Merges one throwable into records, using the full printed stack trace as its identity. A
     * record with an equal strings[2] gets its strings[8] count raised by one and its strings[4]
     * time refreshed, and is moved to the end; otherwise a new record with count 1 is appended.
     * Example: [A(2), B(1)] plus a crash equal to A gives [B, A(3)].
     */
    private JSONArray addCrashRecord(Context context, JSONArray records, Throwable th, String prefix) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();
        // A missing or unreadable cache gives null here, so the merge starts from an empty array.
        if (records == null) {
            records = new JSONArray();
        }
        try {
            // Every stored time is System.currentTimeMillis() plus this offset, both for a new
            // record and for a repeated one.
            long timeOffset = AppInfo.getTimeOffset();
            JSONObject existing = null;
            int i = 0;
            while (true) {
                if (i >= records.length()) {
                    break;
                }
                JSONObject record = records.optJSONObject(i);
                // getString and getInt throw JSONException when a stored record lacks the key, and
                // the catch below then drops this crash.
                if (record != null && stackTrace.equals(record.getString(strings[2]))) {
                    int count = record.getInt(strings[8]) + 1;
                    record.put(strings[8], count);
                    record.put(strings[4], System.currentTimeMillis() + timeOffset);
                    existing = record;
                    break;
                }
                i++;
            }
            if (existing != null) {
                // Move the updated record to the end of the array
                JSONArray reordered = removeItem(records, i);
                reordered.put(existing);
                return reordered;
            }
            JSONObject newRecord = new JSONObject();
            newRecord.put(strings[4], System.currentTimeMillis() + timeOffset);
            newRecord.put(strings[2], stackTrace);
            newRecord.put(strings[3], getSummary(th, prefix));
            newRecord.put(strings[8], 1);
            // The network type is added when either context is set, but it is always looked up
            // with the parameter.
            if (this.context != null || context != null) {
                newRecord.put(strings[7], DeviceInfo.getNetworkType(context));
            }
            if (this.context != null) {
                // Version fields are filled only through the registered context; a failed package
                // lookup also lands in the catch below.
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 1);
                if (packageInfo != null) {
                    // A null versionName is replaced by strings[9], and versionCode is stored as
                    // text.
                    String versionName = packageInfo.versionName == null ? strings[9] : packageInfo.versionName;
                    String versionCode = packageInfo.versionCode + "";
                    newRecord.put(strings[5], versionName);
                    newRecord.put(strings[6], versionCode);
                }
            }
            records.put(newRecord);
            return records;
        } catch (JSONException | PackageManager.NameNotFoundException unused) {
            return records;
        }
    }

    /**
     * Returns a new array holding every entry except the one at index, so an out-of-range index
     * copies all entries; a null array gives null, and an entry that cannot be read is skipped.
     */
    private static JSONArray removeItem(JSONArray array, int index) {
        if (array == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                try {
                    result.put(array.get(i));
                } catch (JSONException unused) {
                }
            }
        }
        return result;
    }

    /**
     * Proceeds only when str equals strings[16], the same value buildReport stores under
     * strings[26], and only with a non-null context while DeviceConfig.canReport() is true. str2
     * is only logged. If another thread or process holds the lock, the call logs and returns at
     * once without waiting.
     */
    public static void sendReport(Context context, String str, String str2) {
        Logger2.debug(strings[12], strings[18] + str + strings[17] + str2);
        if (StringUtils2.isEmpty(str)) {
            Logger2.debug(strings[12], strings[20]);
            return;
        }
        if (str.equals(strings[16])) {
            CrashHandler handler = instance;
            if (context != null) {
                if (DeviceConfig.canReport()) {
                    if (handler.tryAcquireLock(context)) {
                        // With no cache file, buildReport returns null, so nothing is saved and
                        // the file is left alone.
                        JSONObject report = buildReport(context);
                        if (report != null) {
                            ReportCacheManager.saveObject(context, report);
                            // The cache is deleted only after the report has been handed to
                            // ReportCacheManager, so the same crashes are not reported twice.
                            deleteCache(context);
                        }
                        // The lock is released on both the null and the non-null report paths
                        // before returning.
                        handler.releaseLock();
                        return;
                    }
                    Logger2.debug(strings[12], strings[19]);
                    return;
                }
                return;
            }
            Logger2.warn(strings[12], strings[21]);
            return;
        }
        Logger2.warn(strings[12], strings[15]);
    }

    /**
     * Replaces the whole cache file with the array's JSON text (MODE_PRIVATE without append
     * truncates it); an IOException is swallowed, so a failed write gives no sign to the caller.
     */
    private static void saveCache(Context context, JSONArray records) {
        String text = records.toString();
        if (text != null && text.length() > 0 && context != null) {
            try {
                FileOutputStream output = context.openFileOutput(strings[22], Context.MODE_PRIVATE);
                output.write(text.getBytes());
                output.flush();
                output.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Must only follow a tryAcquireLock that returned true: unlocking a ReentrantLock the current
     * thread does not hold throws IllegalMonitorStateException. The file lock is released first,
     * and its IOException is ignored.
     */
    final void releaseLock() {
        FileLock fileLock = this.fileLock;
        if (fileLock != null) {
            try {
                fileLock.release();
            } catch (IOException unused) {
            }
        }
        this.lock.unlock();
    }

    /**
     * Removes the crash cache file if it is there; a null context only logs a warning.
     */
    public static void deleteCache(Context context) {
        if (context == null) {
            Logger2.warn(strings[12], strings[23]);
            return;
        }
        File file = new File(context.getFilesDir(), strings[22]);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null when readCache finds no file, an empty file or unparsable JSON. Otherwise it
     * returns an object with the crashes under strings[27], the app identifier, strings[16] as the
     * type, the network type, and the device info when that has any keys. An exception partway
     * through still returns the fields added so far.
     */
    public static JSONObject buildReport(Context context) {
        JSONArray crashes = readCache(context);
        if (crashes == null) {
            return null;
        }
        JSONObject report = new JSONObject();
        try {
            report.put(strings[27], crashes);
            report.put(strings[24], AppInfo.getIdentifier());
            report.put(strings[26], strings[16]);
            report.put(strings[25], DeviceInfo.getNetworkType(context));
            JSONObject deviceInfo = new JSONObject(DeviceInfoReporter.collectDeviceInfo(context));
            if (deviceInfo.length() > 0) {
                report.put(strings[28], deviceInfo);
            }
        } catch (Exception unused) {
        }
        return report;
    }

    /**
     * Needs a non-null context for getFilesDir; it reads the whole file in 1024-byte chunks and
     * returns null for a missing file, an empty file or any read or parse failure.
     */
    private static JSONArray readCache(Context context) {
        JSONArray jSONArray = null;
        if (!new File(context.getFilesDir(), strings[22]).exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(strings[22]);
            byte[] bArr = new byte[1024];
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                // Decodes each chunk with the platform default charset, the same charset saveCache
                // uses when it writes the file.
                stringBuffer.append(new String(bArr, 0, read));
            }
            if (stringBuffer.toString().length() > 0) {
                jSONArray = new JSONArray(stringBuffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return jSONArray;
    }

    /**
     * Non-blocking. It takes the in-process lock first and then a FileChannel lock on the file
     * named by strings[14], which also excludes other processes. It returns true only when both
     * are held, and then the caller must call releaseLock.
     */
    final boolean tryAcquireLock(Context context) {
        if (context == null) {
            Logger2.warn(strings[12], strings[13]);
            return false;
        }
        boolean acquired = false;
        if (this.lock.tryLock()) {
            try {
                FileLock tryLock = context.openFileOutput(strings[14], Context.MODE_PRIVATE).getChannel().tryLock();
                this.fileLock = tryLock;
                if (tryLock != null) {
                    acquired = true;
                }
            } catch (IOException unused) {
            }
            // If the file lock was not obtained (tryLock gave null, or an IOException occurred),
            // the in-process lock is given back, so the handler never holds just one of the two.
            if (!acquired) {
                this.lock.unlock();
            }
        }
        return acquired;
    }

    /**
     * Installs this object as the JVM-wide default handler and remembers the previous default only
     * on the first call; a second call would otherwise record this handler as its own predecessor.
     */
    public final void register(Context context) {
        this.context = context;
        if (this.defaultHandler == null) {
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Always refreshes the context, but writes DeviceConfig only when the switch actually changes.
     */
    public final void enable(Context context) {
        this.context = context;
        if (!this.enabled) {
            this.enabled = true;
            DeviceConfig.setCrashReportEnabled(true);
        }
    }

    /**
     * Like enable: the context is refreshed each time, and the field and DeviceConfig are updated
     * only when reporting was on.
     */
    public final void disable(Context context) {
        this.context = context;
        if (this.enabled) {
            this.enabled = false;
            DeviceConfig.setCrashReportEnabled(false);
        }
    }

    /**
     * When enabled, the crash is merged into the cached array, and the file is deleted and
     * rewritten with exactly the merged result. An UploadThread is then started with this handler.
     * Whether enabled or not, the throwable is afterwards passed to the earlier default handler
     * unless that handler is this one, and finally rethrown wrapped in a RuntimeException.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        if (this.enabled) {
            Logger2.debug(strings[12], strings[10]);
            Context context = this.context;
            JSONArray crashes = addCrashRecord(context, readCache(context), th, "");
            deleteCache(this.context);
            saveCache(this.context, crashes);
            UploadThread uploadThread = new UploadThread(this);
            uploadThread.start();
            try {
                // join returns after at most 2000 ms even if the upload is still running; an
                // interrupt ends the wait early and is ignored.
                uploadThread.join(2000L);
            } catch (InterruptedException unused) {
            }
        } else {
            Logger2.debug(strings[12], strings[11]);
        }
        if (this.defaultHandler != this) {
            this.defaultHandler.uncaughtException(thread, th);
        }
        throw new RuntimeException(th);
    }
}
