package cn.jiguang.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.daldavan.chongqinghandline.AppDriver;

import cn.jpush.android.http.HttpFetcher;
import cn.jiguang.cache.ReportCacheManager;
import cn.jiguang.core.Config;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.net.HttpResponse;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReportApi;

/** The push SDK's report pipeline, local database, share service and HTTP fetcher, against the report endpoint (ReportApi). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private static final String REPORT_URL = "http://report.jpush.example/v3/report";

    private Context context;

    @Before
    public void setUp() {
        AppDriver.startServer();
        ReportApi.reset();
        context = RuntimeEnvironment.getApplication();
        Config.init(context);
        // what a push login leaves (DeviceConfig), and an app key for the test only (none is configured in the app)
        DeviceConfig.saveLoginResult(77L, "secret", "reg-1", "dev-1");
        DeviceConfig.put("appkey", "test-appkey");
        ReportApi.addUser(77L, "secret");
    }

    private static JSONArray records(int n) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < n; i++) {
            array.put(new JSONObject().put("seq", i));
        }
        return array;
    }

    // sendArray (DeviceInfoReporter's and the crash upload's path) builds the payload and ReportSender posts it to
    // the report host saved in DeviceConfig (the default host is blank); the signature is empty because
    // DeviceInfo's digest algorithm name is blank, so the endpoint answers 401 and the callback gets -1.
    @Test
    public void sendArrayReachesTheReportHostUnsigned() throws Exception {
        DeviceConfig.put("report_host", REPORT_URL);
        int[] code = {1};
        ReportCacheManager.sendArray(context, records(2), c -> code[0] = c);
        assertEquals(-1, code[0]);
        assertEquals(Collections.singletonList(401), ReportApi.statuses());
        assertEquals(0, ReportApi.reports().size());
    }

    // Without a saved report host the URL is blank (hidden strings): nothing is sent.
    @Test
    public void withoutReportHostNothingIsSent() throws Exception {
        int[] code = {1};
        ReportCacheManager.sendArray(context, records(1), c -> code[0] = c);
        assertEquals(-1, code[0]);
        assertEquals(0, ReportApi.statuses().size());
    }

    // saveArray (TagSyncThread's, PageTracker's and CrashHandler.sendReport's path) hands the records to SendTask,
    // whose sendAndCache stops at DeviceInfo.isNetworkConnected (blank service name: no ConnectivityManager, an NPE
    // on the executor); past it, the grouping into <=40 KB counts sizes in the blank charset name and drops every record.
    @Test
    public void saveArrayStopsAtBlankNames() throws Exception {
        DeviceConfig.put("report_host", REPORT_URL);
        Method split = ReportCacheManager.class.getDeclaredMethod("split", JSONArray.class, int.class);
        split.setAccessible(true);
        assertEquals(new ArrayList<JSONArray>(), split.invoke(null, records(3), 40960));
        ReportCacheManager.saveArray(context, records(3));
        java.lang.reflect.Field f = ReportCacheManager.class.getDeclaredField("executor");
        f.setAccessible(true);
        ((ExecutorService) f.get(null)).submit(() -> { }).get(30, TimeUnit.SECONDS);
        assertEquals(0, ReportApi.statuses().size());
    }

    // Classes whose string tables are decoded by loops that read chars[0]: with the blank tables their static
    // initialisers throw, so every job through them stops right there.
    @Test
    public void blankStringTablesStopTheseClasses() {
        String[] stopped = {
            "cn.jiguang.process.report.CrashHandler", "cn.jiguang.process.report.UploadThread",
            "cn.jiguang.process.report.DeviceInfoReporter", "cn.jiguang.process.report.ReportCallback",
            "cn.jiguang.process.report.TagSyncThread", "cn.jiguang.process.report.TagLoader",
            "cn.jiguang.page.stat.PageTracker", "cn.jiguang.telephony.CellCollector", "cn.jiguang.telephony.SignalListener",
            "cn.jiguang.data.db.DatabaseHelper", "cn.jiguang.data.db.StatusDatabase",
            "cn.jiguang.android.ShareServiceStub", "cn.jiguang.android.ShareServiceProxy",
        };
        for (String name : stopped) {
            try {
                Class.forName(name, true, getClass().getClassLoader());
                fail(name + " initialised");
            } catch (ExceptionInInitializerError e) {
                assertTrue(name + ": " + e.getCause(), e.getCause() instanceof ArrayIndexOutOfBoundsException);
            } catch (NoClassDefFoundError e) { // initialised (and failed) earlier in this sandbox
                assertTrue(name + ": " + e.getCause(), String.valueOf(e.getCause()).contains("ArrayIndexOutOfBoundsException"));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    // HttpFetcher's decoder survives and it GETs through HttpUtils over the JVM's proxy, but the header it sets
    // has a blank name (hidden string): the server refuses such a request with 400 before any handler, each retry.
    @Test
    public void httpFetcherStopsAtItsBlankHeaderName() {
        HttpResponse response = HttpFetcher.getWithRetry("http://www.liveapp.example/x.png?w=4&h=4", 1, 200);
        assertEquals(400, response.getResponseCode());
    }

    // The endpoint's rules: a payload signed with the registered password is kept (200); another password, or
    // none, is refused with 401 and nothing kept.
    @Test
    public void reportEndpointChecksTheSignature() throws Exception {
        ReportApi.addUser(77L, "secret");
        byte[] body = "{\"content\":[{\"a\":1}]}".getBytes(StandardCharsets.UTF_8);
        assertEquals(401, post(body, "77" + md5(("77" + md5("wrong".getBytes()) + md5(body)).getBytes())));
        assertEquals(401, post(body, null));
        assertEquals(0, ReportApi.reports().size());
        assertEquals(200, post(body, "77" + md5(("77" + md5("secret".getBytes()) + md5(body)).getBytes())));
        assertEquals(1, ReportApi.reports().size());
    }

    private static int post(byte[] body, String signed) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(REPORT_URL).openConnection();
        c.setDoOutput(true);
        if (signed != null) {
            c.setRequestProperty("Authorization", "Basic " + Base64.getUrlEncoder().encodeToString(signed.getBytes()));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return c.getResponseCode();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 255));
        }
        return hex.toString();
    }
}
