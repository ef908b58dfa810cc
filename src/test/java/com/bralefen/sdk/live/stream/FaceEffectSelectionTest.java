package com.bralefen.sdk.live.stream;

import android.app.Application;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Choosing a downloaded face effect (FaceuLayout stores it as faceu dir + id + "/config"):
 * GLRenderer.setFilterPath decides by the config's Type whether the sticker filter or the makeup
 * filter draws it, and the shared FaceTracker tells the encoder side (usesSecondaryFilter).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceEffectSelectionTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        Field f = HJDirUtils.class.getDeclaredField("BASE_DIR");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void download(String id, String config) throws Exception {
        File dir = new File(HJDirUtils.getFaceuDir() + id);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "config"))) {
            out.write(config.getBytes("UTF-8"));
        }
    }

    @Test
    public void effectTypeFromDownloadedConfigPicksTheFilter() throws Exception {
        download("sticker7", "{\"Name\":\"cat\",\"ID\":\"sticker7\",\"Type\":1}");
        download("makeup3", "{\"Name\":\"lips\",\"ID\":\"makeup3\",\"Type\":2}");
        FaceTracker tracker = new FaceTracker();
        GLRenderer renderer = new GLRenderer(null, new RenderPipeline(), null, tracker, app, false);

        renderer.setFilterPath("sticker7");
        assertTrue(tracker.hasEffect());
        assertFalse(tracker.isMakeupEffect());
        assertFalse(tracker.usesSecondaryFilter());

        renderer.setFilterPath("makeup3");
        assertTrue(tracker.isMakeupEffect());
        assertTrue(tracker.usesSecondaryFilter());

        // not downloaded: the previous effect is cleared and none replaces it
        renderer.setFilterPath("missing1");
        assertFalse(tracker.hasEffect());
    }
}
