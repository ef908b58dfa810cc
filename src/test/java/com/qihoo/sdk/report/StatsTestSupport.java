package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.storage.FileReportStorage;
import com.qihoo.sdk.report.support.FileStore;
import com.qihoo.sdk.report.support.HeaderBuilder;
import com.qihoo.sdk.report.support.KeyValueCache;
import com.qihoo.sdk.report.support.RecordFile;
import com.qihoo.sdk.report.support.ReportUtils;
import com.qihoo.sdk.report.upload.UploadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the stats tests share: a fresh start of the agent for each test's app (the SDK keeps its
 * state in statics, one app per process), waiting for the agent's thread, and the stored packages.
 */
public final class StatsTestSupport {

    private StatsTestSupport() {
    }

    /**
     * Lets queued work finish, forgets the previous test's app (the next call starts afresh) and puts
     * the HTTP proxy back as it was.
     */
    public static void reset() throws Exception {
        drain();
        UploadManager upload = (UploadManager) get(UploadManager.class, null, "instance");
        if (upload != null) {
            ExecutorService executor = (ExecutorService) get(UploadManager.class, upload, "executor");
            executor.shutdownNow();
            executor.awaitTermination(10, TimeUnit.SECONDS);
        }
        set(UploadManager.class, "instance", null);
        set(FileReportStorage.class, "instance", null);
        set(QHStatAgent.class, "appContext", null);
        HeaderBuilder.headerCache.clear();
        KeyValueCache.clear();
        for (int i = 0; savedProxy != null && i < PROXY_KEYS.length; i++) {
            if (savedProxy[i] == null) {
                System.clearProperty(PROXY_KEYS[i]);
            } else {
                System.setProperty(PROXY_KEYS[i], savedProxy[i]);
            }
        }
        savedProxy = null;
    }

    /** Waits until the agent has handled every call made so far. */
    public static void drain() throws Exception {
        ((ExecutorService) get(QHStatAgent.class, null, "worker")).submit(new Runnable() {
            public void run() {
            }
        }).get(30, TimeUnit.SECONDS);
    }

    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private static String[] savedProxy;

    /** Points the JVM's HTTP proxy at the port (the stats hosts are reached through it); reset() restores it. */
    public static void proxy(int port) {
        if (savedProxy == null) {
            savedProxy = new String[PROXY_KEYS.length];
            for (int i = 0; i < PROXY_KEYS.length; i++) {
                savedProxy[i] = System.getProperty(PROXY_KEYS[i]);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** A port nothing listens on. */
    public static int deadPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /** The packages in the files of folder (data, report or backup) under the storage root, in order. */
    public static List<JSONObject> packages(Context context, String folder) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        synchronized (UploadManager.getInstance(context)) { // no upload round moves files meanwhile
            File[] files = new File(FileStore.getRootDir(context) + folder).listFiles();
            if (files == null) {
                return out;
            }
            for (File file : files) {
                RecordFile records = new RecordFile(file.getPath());
                for (int i = 0; i < records.count(); i++) {
                    String text = ReportUtils.decompressToString(records.readRecord(i));
                    if (text.length() > 0 && !text.equals("{}")) {
                        out.add(new JSONObject(text));
                    }
                }
            }
        }
        return out;
    }

    /** The packages in data, report and backup. */
    public static List<JSONObject> allPackages(Context context) throws Exception {
        List<JSONObject> out = packages(context, "data");
        out.addAll(packages(context, "report"));
        out.addAll(packages(context, "backup"));
        return out;
    }

    /** The entries of the array key over all packages. */
    public static List<JSONObject> entries(List<JSONObject> packages, String key) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject pkg : packages) {
            JSONArray array = pkg.optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                out.add(array.getJSONObject(i));
            }
        }
        return out;
    }

    private static Object get(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
