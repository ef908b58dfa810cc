/*
 * Tests the SDK's resource download. setUp configures the SDK with Wi-Fi and free disk, and
 * tearDown clears the host download callback held on the SDKCore singleton. modelConfig starts
 * ResourceHelper and waits up to 30 s for the live/model.zip 1.0.0 entry, whose url, md5 and file
 * both tests use. The first test sends the download through DownloadProxy and checks the event
 * order, the md5, the file name after renaming and the zip contents. The second calls
 * FileDownloader directly with an md5 that doesn't match and expects result 5 and no file.
 */
package com.bralefen.sdk.base.download;

import android.content.Context;

import com.bralefen.sdk.base.download.file.FileDownloader;
import com.bralefen.sdk.base.download.file.TransferListener;
import com.bralefen.sdk.base.resource.ResourceConfig;
import com.bralefen.sdk.base.resource.ResourceHelper;
import com.bralefen.sdk.base.utils.Md5Utils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Both callbacks append here, so the assertion checks the order across host and proxy events.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
        SdkCall.onWifiWithFreeDisk();
    }

    @After
    public void tearDown() {
        // The callback lives on a singleton; leaving it set would carry this test's listener into
        // later tests.
        SDKCore.getInstance().mDownloadCallback = null;
        SdkCall.tearDownSdk();
    }

    private static ResourceConfig modelConfig() {
        ResourceHelper.init();
        // The assertion turns a timeout into a failure instead of a null config.
        assertTrue(pumpUntil(() -> ResourceHelper.getResourceItem("live", "model.zip", "1.0.0") != null, 30000));
        return ResourceHelper.getResourceItem("live", "model.zip", "1.0.0");
    }

    // BeautySupport's path: the resource config in prefs names the model zip; DownloadProxy (on Wi-Fi, no
    // warning) downloads it to .tmp, checks the md5, renames it into place and hands it to onHandle; the
    // host's download callback hears start and result 0.
    @Test
    public void aConfiguredResourceIsDownloadedCheckedAndHandedOver() throws Exception {
        ResourceConfig config = modelConfig();
        String path = HJDirUtils.getResourceDir() + config.file;
        // Only start, complete with its result, and cancel are recorded; progress is ignored, so
        // the expected list holds no progress entries.
        SDKCore.getInstance().mDownloadCallback = new DownloadCallback() {
            public void onStart(Context context, String key, String filePath) {
                events.add("start");
            }

            public void onProgress(Context context, String key, String filePath, int progress) {
            }

            public int onHandle(Context context, String key, String filePath) {
                return 0;
            }

            public void onComplete(Context context, String key, String filePath, boolean background, int result) {
                events.add("complete " + result);
            }

            public void onCancel(Context context, String key, String filePath) {
                events.add("cancel");
            }
        };
        String[] handled = new String[1];
        DownloadProxy.proxy(RuntimeEnvironment.getApplication(), config.url, path, config.md5, new DownloadProxy.Callback() {
            public int onHandle(Context context, String key, String filePath) {
                // Captures the path handed over after the md5 check and returns 0 to accept it.
                handled[0] = filePath;
                return 0;
            }

            public void onContinue() {
                events.add("continue");
            }

            public void onCancel() {
                events.add("cancelled");
            }
        });
        // Waits for either final event, so a cancel ends the wait early instead of running to the
        // 30 s limit.
        assertTrue(pumpUntil(() -> events.contains("continue") || events.contains("cancelled"), 30000));

        // The exact order is start, complete 0, continue, with no cancel from either callback.
        assertEquals(Arrays.asList("start", "complete 0", "continue"), events);
        assertEquals(path, handled[0]);
        assertEquals(config.md5, Md5Utils.md5OfFile(new File(path)));
        // The download goes to path + ".tmp"; once it is renamed into place, the temporary file is
        // gone.
        assertFalse(new File(path + ".tmp").exists());
        try (ZipFile zip = new ZipFile(path)) {
            assertNotNull(zip.getEntry("model/face_detect.model"));
        }
    }

    // Bytes that don't match the md5 asked for are refused (5) and never take the file's place.
    @Test
    public void aDownloadWhoseMd5DiffersIsRefused() {
        ResourceConfig config = modelConfig();
        // A path of its own, so the final check can't see the first test's model file.
        String path = HJDirUtils.getResourceDir() + "other-" + config.file;
        // The md5 of "other bytes" stands in for the wrong checksum, and the listener never
        // cancels, so only the checksum can stop the download.
        int result = FileDownloader.download(config.url, path, Md5Utils.md5("other bytes"), new TransferListener() {
            public void onProgress(int progress) {
            }

            public boolean isCancelled() {
                return false;
            }
        });
        // 5 is the result for an md5 mismatch, and the target file is never created.
        assertEquals(5, result);
        assertFalse(new File(path).exists());
    }
}
