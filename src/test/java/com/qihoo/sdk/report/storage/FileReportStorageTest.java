/*
 * Checks how FileReportStorage groups records into compressed packages in the data folder: a
 * package is closed at the size limit, a different app key starts a new package, and a failed
 * store is reported as an SDK error only at one feedback bit. setUp resets the statics and points
 * uploads at a dead port. It then hands GlobalConfig the app and its config before
 * FileReportStorage.init, and takes the singleton that init creates. tearDown sets the package
 * size limit and feedback level, which tests change, back to 5 * 1024 and 16.
 */
package com.qihoo.sdk.report.storage;

import android.app.Application;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.StatsTestSupport;
import com.qihoo.sdk.report.support.GlobalConfig;
import com.qihoo.sdk.report.support.RecordFile;
import com.qihoo.sdk.report.support.ReportUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static com.qihoo.sdk.report.StatsTestSupport.entries;
import static com.qihoo.sdk.report.StatsTestSupport.packages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileReportStorageTest {
    private Application app;
    private ReportStorage storage;

    @Before
    public void setUp() throws Exception {
        StatsTestSupport.reset();
        StatsTestSupport.proxy(StatsTestSupport.deadPort());
        app = RuntimeEnvironment.getApplication();
        GlobalConfig.setAppContext(app);
        GlobalConfig.loadConfig(app);
        FileReportStorage.init(app);
        storage = FileReportStorage.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        StatsTestSupport.reset();
        GlobalConfig.setPackageMaxSize(app, 5 * 1024);
        GlobalConfig.setFeedback(app, 16L);
    }

    /**
     * Distinct keys let the tests check order; for example, event(2) gives
     * {"key":"e2","time":1002}.
     */
    private static JSONObject event(int i) throws Exception {
        return new JSONObject().put("key", "e" + i).put("time", 1000L + i);
    }

    /**
     * A package that reaches the size limit is closed and left whole; the next record starts a new
     * package with its own header, and no record is lost.
     */
    @Test
    public void fullPackageIsClosedAndTheNextOneStarted() throws Exception {
        storage.appendRecord(app, "", "event", event(0), DataUploadLevel.L5);
        // The limit is the data file's size after one record plus 64 bytes, so a few more events
        // fit before the package is full.
        long limit = new File(FileReportStorage.dataFilePath).length() + 64;
        GlobalConfig.setPackageMaxSize(app, limit);
        int n = 1;
        while (new RecordFile(FileReportStorage.dataFilePath).count() < 2) {
            storage.appendRecord(app, "", "event", event(n++), DataUploadLevel.L5);
        }
        storage.appendRecord(app, "", "event", event(n++), DataUploadLevel.L5);

        List<JSONObject> packages = packages(app, "data");
        assertEquals(2, packages.size());
        assertEquals(n - 1, packages.get(0).getJSONArray("event").length());
        assertEquals(1, packages.get(1).getJSONArray("event").length());
        assertTrue(packages.get(1).has("header"));
        // The limit applies to the compressed form, and package 0 was only closed once it reached
        // the limit, never before.
        assertTrue(ReportUtils.compressToString(packages.get(0).toString()).length() >= limit);
        List<JSONObject> events = entries(packages, "event");
        // The events of both packages come back in append order, with none lost.
        for (int i = 0; i < n; i++) {
            assertEquals("e" + i, events.get(i).getString("key"));
        }
    }

    /** Records of another app key don't join the stored package: it is closed and a new one begun. */
    @Test
    public void otherAppKeyStartsANewPackage() throws Exception {
        storage.appendRecord(app, "", "event", event(1), DataUploadLevel.L5);
        // The app key is written into each package header as "k", so a key change cannot share a
        // header.
        storage.appendRecord(app, "k2", "event", event(2), DataUploadLevel.L5);

        List<JSONObject> packages = packages(app, "data");
        assertEquals(2, packages.size());
        assertEquals("", packages.get(0).getJSONObject("header").getString("k"));
        assertEquals("e1", packages.get(0).getJSONArray("event").getJSONObject(0).getString("key"));
        assertEquals("k2", packages.get(1).getJSONObject("header").getString("k"));
        assertEquals("e2", packages.get(1).getJSONArray("event").getJSONObject(0).getString("key"));
    }

    /** A storage failure becomes an SDK error record ("dcsdk") only when bit 2 of the feedback level is set. */
    @Test
    public void storageErrorIsReportedOnlyAtFeedbackBit2() throws Exception {
        storage.appendRecord(app, "", "x", event(1), DataUploadLevel.L5);
        storage.addRecord(app, "", "x", "c", event(2), DataUploadLevel.L5); // "x" is an array, not an object
        // The error record, if any, is written through the agent's worker, so the worker must
        // finish before the files are read.
        StatsTestSupport.drain();
        // Feedback 16 doesn't have bit 2 (value 4) set, so the failure leaves no error entry.
        assertTrue(entries(StatsTestSupport.allPackages(app), "error").isEmpty());

        // 16 | 4 = 20, which keeps the previous bits and adds bit 2.
        GlobalConfig.setFeedback(app, 16L | 4L);
        storage.addRecord(app, "", "x", "c", event(3), DataUploadLevel.L5);
        StatsTestSupport.drain();
        List<JSONObject> errors = entries(StatsTestSupport.allPackages(app), "error");
        assertEquals(1, errors.size());
        assertEquals("dcsdk", errors.get(0).getString("level"));
        // The stack trace is stored URL-encoded, so it is decoded as UTF-8 before the exception
        // name is searched for.
        assertTrue(java.net.URLDecoder.decode(errors.get(0).getString("stacktrace"), "utf-8").contains("JSONException"));
    }
}
