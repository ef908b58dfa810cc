package com.bralefen.sdk.hjbase.plugin.download;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for loading a plugin's native libraries when the app runs under Robolectric: putting the
 * plugin folder on the class loader's library path and System.load of its .so files are device steps.
 * The rest is loadPlugin's own: a plugin counts as loaded once its files are on disk (0), else 2.
 */
@Implements(PluginManager.class)
public class ShadowPluginLoader {

    @Implementation
    protected static int loadPlugin(int pluginType) {
        if (PluginManager.isLoaded(pluginType)) {
            return 0;
        }
        if (!PluginManager.filesExist(pluginType)) {
            return 2;
        }
        PluginManager.setLoaded(pluginType, true);
        return 0;
    }
}
