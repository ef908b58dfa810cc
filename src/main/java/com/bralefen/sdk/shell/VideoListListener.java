/*
 * Relays a FocusData response to a partner callback after filtering its feed list in place.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusData;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

import java.util.ArrayList;
import java.util.List;

final class VideoListListener implements ModelRequestListener<FocusData> {
    final PartnerResultCallback callback;

    VideoListListener(PartnerResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(FocusData data) {
        // Drop feeds whose video is an m3u8 stream
        if (data != null && data.feeds != null) {
            // Matches are collected first and removed afterwards, because removing from data.feeds
            // inside the for-each could throw ConcurrentModificationException.
            List<FocusInfo> list = new ArrayList<FocusInfo>();
            for (FocusInfo info : data.feeds) {
                // Null entries, entries without a feed, and feeds whose mp4 is null are all kept.
                if (info != null && info.feed != null && null != info.feed.mp4) {
                    // The check is case-sensitive: "a.m3u8" is dropped, while "a.mp4" and "a.M3U8"
                    // stay.
                    if (info.feed.mp4.endsWith(".m3u8")) {
                        list.add(info);
                    }
                }
            }
            data.feeds.removeAll(list);
        }
        // The callback receives the same object, now shortened, or null when data was null.
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
        if (callback != null) {
            callback.onFailure(errno, msg);
        }
    }
}
