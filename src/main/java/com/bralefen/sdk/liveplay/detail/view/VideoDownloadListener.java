/*
 * HTTP callback for a header's video download: a finished temp file is renamed onto the header's
 * videoPath and played, while a failed download falls back to opening the remote URL in the player
 * directly.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Activity;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.liveplay.R;

import java.io.File;

class VideoDownloadListener implements HttpListener {

    final DetailVideoHeader header;

    final String url;

    VideoDownloadListener(DetailVideoHeader header, String url) {
        this.header = header;
        this.url = url;
    }

    @Override
    public void onResponse(Object o) {
        File f = (File) o;
        onDownloaded(f);
    }

    public void onDownloaded(File f) {
        // The flag is cleared before any early return, so a later loadVideo can queue a new
        // download.
        header.downloading = false;
        // Nothing is shown once the host activity is finishing; the cast assumes the header's
        // context is an Activity.
        if (header.getContext() == null || ((Activity) header.getContext()).isFinishing()) {
            return;
        }
        if (f == null || !f.exists()) {
            ToastUtils.showShort(header.context, R.string.hj_ui_liveplay_detail_play_failed);
            return;
        }
        File file = new File(header.videoPath);
        // A failed rename or missing target counts as a play failure and leaves the downloaded
        // file where it was.
        boolean r = f.renameTo(file);
        if (!r || !file.exists()) {
            ToastUtils.showShort(header.context, R.string.hj_ui_liveplay_detail_play_failed);
            return;
        }
        header.playLocalVideo(file.getAbsolutePath());
    }

    @Override
    public void onFailure(HttpError httpError) {
        header.downloading = false;
        if (header.getContext() == null || ((Activity) header.getContext()).isFinishing()) {
            return;
        }
        header.playLocalVideo(url);
    }
}
