/*
 * Prepares the beauty effect in two asynchronous stages. The beauty plugin is loaded through
 * PluginProxy, and only when that continues is the face model checked and, if needed, downloaded
 * and unzipped. The caller's Callback gets onContinue when the model is usable, or onCancel when
 * the plugin or download proxy cancels. Each stage forwards its outcome to the caller's callback
 * and does not return it.
 */
package com.bralefen.sdk.live.support;

import android.app.Activity;
import android.content.Context;

import com.bralefen.sdk.base.download.DownloadProxy;
import com.bralefen.sdk.base.resource.ResourceConfig;
import com.bralefen.sdk.base.resource.ResourceHelper;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.plugin.PluginProxy;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.live.stream.BeautyModelManager;
import com.qihoo.faceapi.QhFaceApi;
import com.qihoo.livecloud.plugin.PluginBean;

public class BeautySupport {

    /**
     * Together, the category, file name and required version identify the model's resource entry
     * and its stored version.
     */
    private static final String CATEGORY = "live";
    private static final String MODEL_FILE_NAME = "model.zip";
    private static final String MODEL_VERSION = "1.0.0";

    public interface Callback extends KeepProguard {
        void onContinue();
        void onCancel();
    }
    
    public static void prepare(final Activity activity, final Callback callback) {

        loadPlugin(activity, new Callback() {

            @Override
            public void onContinue() {
                
                checkResources(activity, callback);
            }
            
            @Override
            public void onCancel() {
                
                callback.onCancel();
            }
        });
    }

    private static void loadPlugin(Activity activity, final Callback callback) {
        PluginProxy.proxy(activity, PluginBean.PLUGIN_BEAUTY, new PluginProxy.Callback() {

            @Override
            public void onContinue() {
                
                // Throwable is caught so that a failure to reach the face library still lets the
                // flow go on to the model check.
                try {
                    QhFaceApi.bUseAlignment = true;
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
               
                callback.onContinue();
            }
            
            @Override
            public void onCancel() {
                
                callback.onCancel();
            }
        });
    }
    
    static void checkResources(final Activity activity, final Callback callback) {

        if (BeautyModelManager.isModelReady()) {
            callback.onContinue();
            return;
        }

        // If a zip is present and its stored version is accepted against MODEL_VERSION, it is used
        // as is. If the version is rejected, the model is cleared and downloaded again.
        if (BeautyModelManager.hasModelZip()) {
            String version = ResourceHelper.getResourceVersion(CATEGORY, MODEL_FILE_NAME);
            if (!ResourceHelper.isResourceVersionValid(version, MODEL_VERSION)) {
                LogUtils.d("resource", "version update, file=" + MODEL_FILE_NAME + ", version=" + MODEL_VERSION);
                BeautyModelManager.clearModel();
            } else {
                callback.onContinue();
                return;
            }
        }

        final ResourceConfig config = ResourceHelper.getResourceItem(CATEGORY, MODEL_FILE_NAME, MODEL_VERSION);
        LogUtils.d("resource", "resource config=" + (config != null ? config : null));
        // With no resource config, the url, target path and md5 are all passed as null. Otherwise
        // the file is saved under the resource directory, and config.md5 is passed along.
        DownloadProxy.proxy(activity, config != null ? config.url : null, config != null ? HJDirUtils.getResourceDir() + config.file : null, config != null ? config.md5 : null, new DownloadProxy.Callback() {
            @Override
            public int onHandle(Context context, String url, String path) {
                // The stored version is recorded only after a successful unzip. The handler
                // returns 0 on success and 8 on failure.
                boolean result = BeautyModelManager.unzipModel(path);
                if (result) {
                    ResourceHelper.setResourceVersion(config.category, config.file, config.version);
                }
                LogUtils.d("resource", "handle file=" + path + ", ret=" + result);
                return result ? 0 : 8;
            }

            @Override
            public void onContinue() {
                callback.onContinue();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }
}
