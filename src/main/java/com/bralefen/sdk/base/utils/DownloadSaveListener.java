/*
 * Receives the outcome of a download to path. On success it asks the gallery to index path and
 * shows a fixed short toast; on failure it shows a different fixed toast.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;

import java.io.File;

final class DownloadSaveListener implements HttpListener {

    final String path;
    final Context context;

    DownloadSaveListener(String path, Context context) {
        this.path = path;
        this.context = context;
    }

    @Override
    public void onResponse(Object data) {
        // The response data is cast to File, so any other payload type throws ClassCastException
        // here.
        onSaved((File) data);
    }

    public void onSaved(File file) {
        FileUtils.updateGallery(path);
        ToastUtils.showShort(context, "保存文件成功");
    }

    @Override
    public void onFailure(HttpError error) {
        ToastUtils.showShort(context, "保存文件失败");
    }
}
