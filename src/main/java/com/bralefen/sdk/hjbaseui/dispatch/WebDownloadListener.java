/*
 * Hands every download the web view starts to whatever app can view its URL, via an ACTION_VIEW
 * intent started from the held activity; user agent, MIME type and length go unused.
 */
package com.bralefen.sdk.hjbaseui.dispatch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页里的下载链接交给系统（浏览器/下载器）处理
 */
class WebDownloadListener implements DownloadListener {
    final ActivityH5Inner activity;

    WebDownloadListener(ActivityH5Inner activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app able to open the URL, the download is dropped and only the stack trace
            // is printed.
            e.printStackTrace();
        }
    }
}
