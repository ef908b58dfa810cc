package com.qihoo.livecloud.plugin;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.plugin.download.PluginHelper;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveCloudPlayerPreloadTest {

    // The livecloud plugin manager shares the SDK's plugin folders and records: on its start it keeps the
    // player plugin the SDK downloaded at the version it asks for (1.0.1), which then loads and is valid,
    // and clears a record plugin left at an older version.
    @Test
    public void aCurrentPlayerPluginIsKeptAndAnOldPluginCleared() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication());
        File player = install(PluginBean.PLUGIN_LIVEPLAY, "libliveplay.so", "1.0.1");
        File record = install(PluginBean.PLUGIN_RECORD, "librecord.so", "0.9.0");

        LiveCloudPlayerPreload.init(RuntimeEnvironment.getApplication());
        assertEquals(0, LiveCloudPlayerPreload.loadPlayerPlugin());

        assertTrue(LiveCloudPlayerPreload.isPlayerPluginValid());
        assertTrue(player.isFile());
        assertEquals("1.0.1", PreferenceManager.getString("plugin.liveplay.version"));
        assertFalse(record.exists());
        assertEquals("", PreferenceManager.getString("plugin.record.version"));
    }

    private static File install(int plugin, String lib, String version) throws Exception {
        File file = new File(PluginHelper.getPluginDir(plugin), lib);
        assertTrue(file.createNewFile());
        String name = PluginHelper.getPluginName(plugin);
        PreferenceManager.setString("plugin." + name + ".files", lib);
        PreferenceManager.setString("plugin." + name + ".version", version);
        return file;
    }
}
