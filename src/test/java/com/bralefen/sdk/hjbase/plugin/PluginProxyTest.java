package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;
import android.util.SparseArray;

import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.SdkCall;
import com.bralefen.sdk.hjbase.plugin.download.PluginHelper;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginProxyTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
        SdkCall.onWifiWithFreeDisk();
        // the plugin states are kept process-wide: this phone has not had the plugin yet, whatever earlier tests loaded
        for (String cache : new String[]{"installedCache", "filesReadyCache", "loadedCache"}) {
            ReflectionHelpers.setStaticField(com.bralefen.sdk.hjbase.plugin.download.PluginManager.class, cache, new SparseArray<Boolean>());
        }
    }

    @After
    public void tearDown() {
        SDKCore.getInstance().mPluginCallback = null;
        SdkCall.tearDownSdk();
    }

    // BeautySupport's call for the beauty plugin (id 2): its config, the zip (md5 checked), unpacked to
    // files/plugin/beauty/, the listed libraries and version kept in prefs, the zip removed, then loaded. The
    // zip also carries a data file besides the listed libraries: the file check asks only for the listed ones.
    @Test
    public void aMissingPluginIsDownloadedUnpackedAndLoaded() {
        SDKCore.getInstance().mPluginCallback = new PluginCallback() {
            public void onStart(Context context, int pluginId) {
                events.add("start " + pluginId);
            }

            public void onProgress(Context context, int pluginId, int progress) {
            }

            public void onComplete(Context context, int pluginId, boolean inBackground, int result) {
                events.add("complete " + pluginId + " " + result);
            }

            public void onCancel(Context context, int pluginId) {
                events.add("cancel " + pluginId);
            }
        };
        PluginProxy.proxy(RuntimeEnvironment.getApplication(), 2, new PluginProxy.Callback() {
            public void onContinue() {
                events.add("continue");
            }

            public void onCancel() {
                events.add("cancelled");
            }
        });
        assertTrue(pumpUntil(() -> events.contains("continue") || events.contains("cancelled"), 30000));

        assertEquals(Arrays.asList("start 2", "complete 2 0", "continue"), events);
        File dir = new File(PluginHelper.getPluginDir(2));
        for (String name : new String[]{"libqhface.so", "libqhbeauty.so", "beauty.dat"}) {
            assertTrue(name, new File(dir, name).isFile());
        }
        assertEquals("libqhface.so,libqhbeauty.so", PreferenceManager.getString("plugin.beauty.files"));
        assertEquals("1.0.1", PreferenceManager.getString("plugin.beauty.version"));
        assertFalse(new File(PluginHelper.getPluginZipPath(2)).exists());
        assertEquals(0, PluginManager.getInstance().getStatus(2));
    }
}
