/*
 * Reference-counted setup of one native engine shared by the process. init loads the native
 * libraries, creates the engine context and points it at the lib folder beside the app's files
 * directory. uninit destroys the engine when the last user leaves. Both methods are synchronized
 * on the class, so the engine, count and flag change together; each successful init should be
 * paired with one uninit.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.alvotec.ContextManager;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.shell.HJSDK;
import com.qihoo.livecloud.plugin.PluginBean;

import java.io.File;

public class BaseProc implements KeepProguard {

    private static ContextManager engine;
    private static int refCount = 0;
    private static boolean initialized = false;


    public static synchronized int init() {
        int ret;
        // Later calls only raise the count and return 0; nothing is reloaded or reinitialised.
        if (initialized) {
            refCount++;
            return 0;
        }

        ret = loadLibraries();
        if (ret < 0) {
            return ret;
        }

        engine = new ContextManager();
        if (engine == null) {
            return -1;
        }
        File fileRoot = new File(AppConfig.getAppContext().getFilesDir(), ".." + File.separator + "lib");
        ret = engine.initContext(fileRoot.getAbsolutePath(), AppConfig.DEBUG ? 1 : 0, "", 0);
        if (ret != 0) {
            return -1;
        }
        // Only a fully successful first call counts as a user; failures return a negative code
        // with initialized still false, so the next call starts over.
        refCount++;
        initialized = true;
        return 0;
    }

    public static synchronized int uninit() {
        if (!initialized) {
            return 0;
        }
        --refCount;
        // The count is reset to 0 here, so the next init performs a full setup again.
        if (refCount <= 0) {
            if (engine != null) {
                engine.destroyContext();
                engine = null;
            }
            refCount = 0;
            initialized = false;
        }
        return 0;
    }

    private static int loadLibraries() {
        try {
            System.loadLibrary("effect");
            System.loadLibrary("llcore");
            System.loadLibrary("carentry");
        } catch (UnsatisfiedLinkError e) {
            // A missing library is tolerated when the record plugin is reported valid; otherwise
            // the error is printed and -1 returned.
            if (!HJSDK.Plugin.isPluginValid(PluginBean.PLUGIN_RECORD)) {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;
    }
}
