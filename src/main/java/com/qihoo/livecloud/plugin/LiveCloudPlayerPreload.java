/*
 * Static front end for the live-play plugin. init records the Context and selects PLUGIN_LIVEPLAY.
 * Every other method forwards to the PluginManager singleton with that plugin ID. The install
 * check wraps the caller's callback so that each event drops the plugin ID. Calling init first
 * sets the context that PluginManager's first use reads its asset file through, and the Context
 * passed to install events.
 */
package com.qihoo.livecloud.plugin;

import android.content.Context;

public class LiveCloudPlayerPreload {

    private static Context mContext;
    /**
     * Already PLUGIN_LIVEPLAY before init, so the forwarding methods target that plugin even if
     * init was never called.
     */
    private static int mPlugin = PluginBean.PLUGIN_LIVEPLAY;

    public static void init(Context context) {
        AppConfig.init(context);
        mContext = context;
        mPlugin = PluginBean.PLUGIN_LIVEPLAY;
    }

    public static boolean isDefaultPlayerPluginInstalled() {
        return PluginManager.getInstance().isDefaultPluginInstalled(mPlugin);
    }

    public static boolean isPlayerPluginValid() {
        // Valid means the default plugin is installed, or a downloaded one is both installed and
        // loaded.
        return PluginManager.getInstance().isPluginValid(mPlugin);
    }

    public static int loadPlayerPlugin() {
        return PluginManager.getInstance().loadPlugin(mPlugin);
    }

    public interface PlayerPluginCallback {
        void onStart(Context context);

        void onProgress(Context context, int progress);

        void onComplete(Context context, boolean background, int errorCode);

        void onCancel(Context context);
    }

    public static int checkInstallOrUpdatePlayerPlugin(final PlayerPluginCallback callback) {
        // Returns ERROR_INSTALL_RUNNING if a check for this plugin is already running. Otherwise
        // it starts one and returns ERROR_SUCCESS, and the outcome arrives later through the
        // callback.
        return PluginManager.getInstance().checkInstallOrUpdatePlugin(mContext, mPlugin, new PluginCallback() {
            @Override
            public void onStart(Context context, int plugin) {
                // A null callback is allowed; events are then discarded.
                if (callback != null) {
                    callback.onStart(context);
                }
            }

            @Override
            public void onProgress(Context context, int plugin, int progress) {
                if (callback != null) {
                    callback.onProgress(context, progress);
                }
            }

            @Override
            public void onComplete(Context context, int plugin, boolean background, int errorCode) {
                if (callback != null) {
                    callback.onComplete(context, background, errorCode);
                }
            }

            @Override
            public void onCancel(Context context, int plugin) {
                if (callback != null) {
                    callback.onCancel(context);
                }
            }
        });
    }

    public static void cancelInstallPlayerPlugin() {
        PluginManager.getInstance().cancelInstallOrUpdatePlugin(mPlugin);
    }

    public static int removePlayerPlugin() {
        return PluginManager.getInstance().removePlugin(mPlugin);
    }
}
