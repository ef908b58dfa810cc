/*
 * Gates a plugin-backed feature by giving the caller's Callback onContinue once the plugin is
 * ready. Readiness is checked first with PluginManager.isInstalled, then by loading files already
 * on disk via getStatus. Otherwise a download starts through PluginManager.install, optionally
 * behind a NetWorkWarn confirmation. When it ends the Callback is answered, and each install event
 * is forwarded to the PluginCallback held by SDKCore when isCalback is set.
 */
package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.views.NetWorkWarn;

/**
 * 业务检查插件的入口，插件未安装时下载插件。
 */
public class PluginProxy implements KeepProguard {

    public static interface Callback extends KeepProguard {
        void onContinue();
        void onCancel();
    }

    /**
     * 业务检查并加载plugin入口函数
     */
    public static void proxy(Context context, int pluginId, PluginProxy.Callback callback) {
        // Toast, network dialog and forwarding of install events are all switched on.
        proxy(context, pluginId, true, true, true, callback);
    }

    /**
     * @param isShowToast 加载失败或转入后台下载时是否提示
     * @param isShowWifiDialog 下载前是否弹出网络提示
     * @param isCalback 是否回调插件下载状态
     * @param callback 回调插件加载成功与否
     */
    public static void proxy(final Context context, final int pluginId, boolean isShowToast, boolean isShowWifiDialog, final boolean isCalback, final Callback callback) {

        // With no callback nothing is checked or downloaded.
        if (null == callback) {
            return;
        }
        
        PluginManager pluginManager = PluginManager.getInstance();

        final String pluginName = pluginManager.getName(pluginId);

        if (pluginManager.isInstalled(pluginId)) {
            callback.onContinue();
        } else {
            if (pluginManager.isLoaded(pluginId)) {
                int validateStatus = pluginManager.getStatus(pluginId);
                // A non-zero load status only logs and optionally toasts; the callback receives
                // neither onContinue nor onCancel, and no download is tried.
                if (0 != validateStatus) {
                    LogUtils.f("plugin", "load plugin " + pluginName + " error(" + validateStatus + ")");
                    if (isShowToast) {
                        String message = context.getString(R.string.hj_ui_plugin_load_failed) + "(" + validateStatus + ")";
                        ToastUtils.showShort(context, message);
                    }
                } else {
                    callback.onContinue();
                }
                return;
            } else {
                LogUtils.f("plugin", "plugin " + pluginName + " not installed");
            }

            NetWorkWarn.ContinueListener netWorkListener = new NetWorkWarn.ContinueListener() {
                @Override
                public void onContinue() {
                    // Read when the download is confirmed, not when proxy is called, so a
                    // PluginCallback registered in between is still used.
                    PluginCallback pluginCallback = SDKCore.getInstance().mPluginCallback;
                    int startStatus = pluginManager.install(context, pluginId, new PluginCallback() {

                        @Override
                        public void onStart(Context context, int pluginId) {
                            LogUtils.f("plugin", "plugin " + pluginName + " start install");
                            if (null != pluginCallback && isCalback) {
                                pluginCallback.onStart(context, pluginId);
                            }
                        }

                        @Override
                        public void onProgress(Context context, int pluginId, int progress) {
                            LogUtils.d("plugin", "onProgress: plugin=" + pluginName + ", progress=" + progress);
                            if (null != pluginCallback && isCalback) {
                                pluginCallback.onProgress(context, pluginId, progress);
                            }
                        }

                        @Override
                        public void onComplete(Context context, int pluginId, boolean inBackground, int result) {
                            // A download result of 0 is checked again by loading the plugin, so
                            // files that arrived but fail to load count as failure: result 0 with
                            // load status 5 is reported as 5 and ends in onCancel.
                            int status = result;
                            LogUtils.f("plugin", "plugin " + pluginName + " install result=" + status);
                            if (0 == status) {
                                status = pluginManager.getStatus(pluginId);
                            }

                            if (null != pluginCallback && isCalback) {
                                pluginCallback.onComplete(context, pluginId, inBackground, status);
                            }

                            // A download moved to the background through markBackground reports
                            // inBackground true, so even success ends in onCancel rather than
                            // resuming the feature.
                            if (0 == status && !inBackground) {
                                callback.onContinue();
                            } else {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onCancel(Context context, int pluginId) {
                            LogUtils.f("plugin", "plugin " + pluginName + " cancel install");
                            if (null != pluginCallback && isCalback) {
                                pluginCallback.onCancel(context, pluginId);
                            }
                            callback.onCancel();
                        }
                    });

                    // 12: 该插件已在下载中
                    if (12 == startStatus && isShowToast) {
                        // In this case install keeps the earlier task and drops the PluginCallback
                        // built here, so this caller's Callback is never answered.
                        ToastUtils.showShort(context, context.getString(R.string.hj_ui_plugin_download_background_tip));
                    }
                }

                // Declining the network dialog leaves the caller's Callback unanswered.
                @Override
                public void onCancel() {
                }
            };

            // Without the dialog the download starts at once through the same listener.
            if (isShowWifiDialog) {
                new NetWorkWarn(context, R.string.hj_ui_plugin_download, R.string.hj_ui_traffic_ok, netWorkListener);
            } else {
                netWorkListener.onContinue();
            }
        }
    }

}
