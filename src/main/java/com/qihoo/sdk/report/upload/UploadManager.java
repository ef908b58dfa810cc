package com.qihoo.sdk.report.upload;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.storage.FileReportStorage;
import com.qihoo.sdk.report.storage.ReportStorage;
import com.qihoo.sdk.report.support.GlobalConfig;
import com.qihoo.sdk.report.support.ReportUtils;
import com.qihoo.sdk.report.support.SendStatePrefs;

import java.net.HttpURLConnection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Sends the stored packages to GlobalConfig.reportUrl, one POST per package (its Base64 gzip text
 * as the body), oldest first: the storage first moves the data files into the backup, a package
 * answered with HTTP 200 is removed from it, and the first failure stops the round and keeps the
 * rest for the next one. Delayed rounds run at most once per the network's L5 interval after a
 * package was sent; uploadNow and flush always run. Rounds run one at a time.
 */
public class UploadManager {
    private static UploadManager instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "QHStatUpload");
            thread.setDaemon(true);
            return thread;
        }
    });

    private UploadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context);
        }
        return instance;
    }

    public void uploadNow() {
        executor.execute(new Runnable() {
            public void run() {
                upload(true);
            }
        });
    }

    /** A round after delaySeconds, skipped while the interval since the last send has not passed. */
    public void uploadDelayed(long delaySeconds) {
        executor.schedule(new Runnable() {
            public void run() {
                upload(false);
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    /** A round on the calling thread. */
    public void flush() {
        upload(true);
    }

    private synchronized void upload(boolean always) {
        String sent = SendStatePrefs.PrefKey.LastSendDate.name();
        if (!always && !SendStatePrefs.isIntervalElapsed(context, sent,
                ReportUtils.getNetworkLevelValue(context, DataUploadLevel.L5))) {
            return;
        }
        ReportStorage storage = FileReportStorage.getInstance();
        storage.prepareStorage(context);
        byte[] data;
        while ((data = storage.readPendingBytes(context)).length > 0 && post(data)) {
            storage.removeFirstRecord(context);
            SendStatePrefs.markMerged(context, sent);
        }
    }

    private boolean post(byte[] data) {
        HttpURLConnection connection = null;
        try {
            connection = ReportUtils.openConnection(GlobalConfig.reportUrl, "POST",
                    ReportUtils.bytesToUtf8String(data), "UTF-8");
            int code = connection.getResponseCode();
            ReportUtils.logDebug("Upload", GlobalConfig.reportUrl + " -> " + code);
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            ReportUtils.logError("Upload", GlobalConfig.reportUrl, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
