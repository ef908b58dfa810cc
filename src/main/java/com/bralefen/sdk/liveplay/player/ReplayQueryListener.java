/*
 * Handles the server reply to a replay query made for one relateId. It clears the manager's
 * querying flag and drops empty replies and replies for another video. It then notifies the
 * ReplayListener and stores the m3u8 URL on the manager. When that URL is non-empty, it schedules
 * ReplayStartTask on the UI thread to start play.
 */
package com.bralefen.sdk.liveplay.player;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

class ReplayQueryListener implements ModelRequestListener<FocusInfo> {

    final ReplayManager manager;
    final String relateId;

    ReplayQueryListener(ReplayManager manager, String relateId) {
        this.manager = manager;
        this.relateId = relateId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(FocusInfo data) {
        handleResponse(data);
    }

    public void handleResponse(FocusInfo info) {
        LogUtils.f("liveplay", "queryReplayInfo  onResponse info=" + info);

        // Cleared before any check, so a bad reply never blocks later queries.
        manager.querying.getAndSet(false);

        if (info == null || info.feed == null) {
            LogUtils.d("liveplay", "ReplayManager queryReplayInfo  onResponse err 1");
            return;
        }

        // Matches the reply to the id this request was made for. For example, a late reply for "a"
        // that arrives after a query for "b" is ignored.
        if (!TextUtils.equals(info.feed.relateid, this.relateId)) {
            LogUtils.d("liveplay", "ReplayManager queryReplayInfo  onResponse err 2");
            return;
        }

        if (manager.listener != null) {
            manager.listener.onReplayInfo(info, relateId);
        }

        manager.replayUrl = info.feed.m3u8;
        if (!TextUtils.isEmpty(manager.replayUrl)) {
            // startPlayImpl runs on the UI thread rather than inside this callback.
            ThreadHelper.runOnUiThread(new ReplayStartTask(this));
        } else {
            LogUtils.f("liveplay", "ReplayManager queryReplayInfo onResponse err 3 mReplayUrl=" + manager.replayUrl);
        }
    }

    @Override
    public void onFailure(HttpError e, int errno, String errmsg) {
        LogUtils.f("liveplay", "ReplayManager queryReplayInfo onFailure errno=" + errno + ", msg=" + errmsg + ", e=" + e.getMessage());
        manager.querying.getAndSet(false);
    }
}
