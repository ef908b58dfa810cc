/*
 * Asks the user through a NetWorkWarn prompt whether to download. On consent it starts the
 * download via DownloadManager and folds the download lifecycle into the three-method Callback.
 * Each download event is logged and also forwarded to the global DownloadCallback in SDKCore when
 * one is set. The caller's onHandle decides the final result code. onContinue follows only a
 * successful foreground completion, while declining, cancellation, failure and background
 * completion end in onCancel.
 */
package com.bralefen.sdk.base.download;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.download.bean.DownloadBean;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.views.NetWorkWarn;

public class DownloadProxy implements KeepProguard {
    public static void proxy(final Context context, final String key, final String filePath, final String md5, final Callback callback) {
        // With no callback nothing happens, not even the prompt.
        if (null == callback) {
            return;
        }
        LogUtils.f("download", "download file=" + filePath);

        // 询问是否下载
        NetWorkWarn netWorkWarn = new NetWorkWarn(context, R.string.hj_ui_traffic_download, R.string.hj_ui_traffic_ok,
                new NetWorkWarn.ContinueListener() {
                    @Override
                    public void onContinue() {
                        // Read when the user agrees rather than when proxy is called, so whatever
                        // global callback is set at that moment is used.
                        final DownloadCallback mDownloadCallback = SDKCore.getInstance().mDownloadCallback;
                        int result = DownloadManager.getInstance().startDownload(context, key, filePath, md5, new DownloadCallback() {

                            @Override
                            public void onStart(Context context, String key, String filePath) {
                                LogUtils.f("download", "onStart file=" + filePath);
                                if (null != mDownloadCallback) {
                                    mDownloadCallback.onStart(context, key, filePath);
                                }
                            }

                            @Override
                            public void onProgress(Context context, String key, String filePath, int progress) {
                                LogUtils.d("download", "onProgress file=" + filePath + ", progress=" + progress);
                                if (null != mDownloadCallback) {
                                    mDownloadCallback.onProgress(context, key, filePath, progress);
                                }
                            }

                            @Override
                            public int onHandle(Context context, String key, String filePath) {
                                // Runs on the download worker thread; returning anything other
                                // than ERROR_SUCCESS makes the flow end in onCancel below.
                                return callback.onHandle(context, key, filePath);
                            }

                            @Override
                            public void onComplete(Context context, String key, String filePath, boolean bgDownloading, int result) {
                                LogUtils.f("download", "onComplete file=" + filePath + ", background=" + bgDownloading + ", result=" + result);
                                if (null != mDownloadCallback) {
                                    mDownloadCallback.onComplete(context, key, filePath, bgDownloading, result);
                                }
                                // A download moved to the background ends in onCancel even when it
                                // succeeded, e.g. result ERROR_SUCCESS with bgDownloading true.
                                if (result == DownloadBean.ERROR_SUCCESS && !bgDownloading) {
                                    callback.onContinue();
                                } else {
                                    callback.onCancel();
                                }
                            }

                            @Override
                            public void onCancel(Context context, String key, String filePath) {
                                LogUtils.f("download", "onCancel file=" + filePath);
                                if (null != mDownloadCallback) {
                                    mDownloadCallback.onCancel(context, key, filePath);
                                }
                                callback.onCancel();
                            }
                        });

                        // When the key is already downloading, this new callback is never
                        // attached, so neither onContinue nor onCancel is called and the user only
                        // sees a toast.
                        if (DownloadBean.ERROR_DOWNLOAD_RUNNING == result) {
                            ToastUtils.showShort(context, context.getString(R.string.hj_ui_traffic_download_background_running));
                        }
                    }

                    @Override
                    public void onCancel() {
                        // The user declined the prompt, so no download is started.
                        callback.onCancel();
                    }
                });
    }

    /**
     * Caller contract. onHandle post-processes the downloaded file and returns the result code.
     * onContinue follows a foreground success, and onCancel follows every other reported outcome.
     */
    public interface Callback extends KeepProguard {
        int onHandle(Context context, String key, String filePath);

        void onContinue();

        void onCancel();
    }
}
