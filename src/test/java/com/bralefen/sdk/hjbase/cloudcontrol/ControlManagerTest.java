package com.bralefen.sdk.hjbase.cloudcontrol;

import android.graphics.BitmapFactory;

import com.bralefen.sdk.hjbase.cloudcontrol.info.ControlDBInfo;
import com.bralefen.sdk.hjbase.db.DatabaseManager;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControlManagerTest {

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
        // a new run of the app: the managers an earlier test made hold its closed database and its answers
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ControlManager.class, "controlManager", null);
    }

    @After
    public void tearDown() {
        SdkCall.tearDownSdk();
    }

    private static Map<String, ControlDBInfo> rows() {
        Map<String, ControlDBInfo> rows = new HashMap<>();
        List<ControlDBInfo> list = DatabaseManager.getInstance().queryAll(ControlDBInfo.class);
        if (list != null) {
            for (ControlDBInfo info : list) {
                rows.put(info.key, info);
            }
        }
        return rows;
    }

    // The SDK's start: the three asked modules become rows in living.db and, through the EventBus post, prefs;
    // the cover that comes with the answer is fetched to cache/cover.jpg, its link kept in prefs and its row.
    @Test
    public void cloudControlFillsRowsPrefsAndTheCover() {
        ControlManager.getInstance().initCloudControl();
        // the app's own start runs the same request meanwhile: wait until the cover link is kept too
        assertTrue(pumpUntil(() -> rows().containsKey("cover") && !PreferenceManager.getString("cover_point_url").isEmpty()
                && !PreferenceManager.getString("watch_record_screen_video_config").isEmpty(), 30000));

        assertEquals("SM-G9500,MI 5", PreferenceManager.getString("not_use_hw_black_list_config"));
        assertEquals("[\"upload.liveapp.example\"]", PreferenceManager.getString("upload_s3_hosts"));
        assertEquals(60, PreferenceManager.getWatchRecordScreenVideoMaxTime());
        Map<String, ControlDBInfo> rows = rows();
        assertEquals(86400, rows.get("upload_s3_hosts").expiretime);
        assertEquals(0, rows.get("watch_record_screen_video_config").expiretime);

        String link = "http://www.liveapp.example/app/economic/index.html";
        assertEquals(link, PreferenceManager.getString("cover_point_url"));
        assertEquals(link, rows.get("cover").expand);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(CoverDownloader.getCoverPath(), bounds);
        assertEquals(720, bounds.outWidth);
        assertEquals(1280, bounds.outHeight);
    }
}
