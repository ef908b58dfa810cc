/*
 * Video variant of the detail screen: it supplies the video header and the video type strings, and
 * ties the header's playback to the activity lifecycle. Playback starts on start, pauses on stop,
 * resumes on resume if paused, and stops on destroy. BaseProc is initialised after the base setup
 * and released on destroy, when a watch-time event is also recorded.
 */
package com.bralefen.sdk.liveplay.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.DetailHeaderView;
import com.bralefen.sdk.liveplay.detail.view.DetailVideoHeader;
import com.bralefen.sdk.liveplay.record.core.BaseProc;

public class DetailVideoActivity extends DetailBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with BaseProc.uninit in onDestroy.
        BaseProc.init();
    }

    @Override
    protected String getTypeLabel() {
        return getString(R.string.hj_ui_liveplay_detail_type_video);
    }

    @Override
    protected String getReplyType() {
        return HttpConstant.REPLY.reply_Type_video;
    }

    @Override
    protected DetailHeaderView createHeaderView(Context context, Handler handler) {
        return new DetailVideoHeader(context, handler);
    }

    /**
     * Same shape as the picture version: only non-refresh loads post the play request, without a
     * listener, with relateId as both relateid and videoid.
     */
    @Override
    protected void loadPlayInfo(final String relateId, final boolean refresh) {
        if (!refresh) {
            ModelRequest request = new ModelRequest(HttpConstant.FEED.videoPlay, null);
            request.addGetParameter("relateid", relateId);
            request.addGetParameter("videoid", relateId);
            HttpClient.addRequest(request);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast relies on createHeaderView returning a DetailVideoHeader.
        DetailVideoHeader detailVideoView = (DetailVideoHeader) headerView;
        if (detailVideoView.isPlaybackPaused()) {
            detailVideoView.startPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DetailVideoHeader detailVideoView = (DetailVideoHeader) headerView;
        if (detailVideoView != null) {
            detailVideoView.stopPlayback();
        }
        BaseProc.uninit();
        // Watch time is the whole span since onCreate in milliseconds, including any time the
        // video was paused.
        EventAgentWrapper.Record.onRecordWatchTimeEvent(this, UserUtils.getUserId(), relateId, System.currentTimeMillis() - enterTime);
    }

    public void startVideo() {
        DetailVideoHeader videoView = (DetailVideoHeader) headerView;
        if (videoView != null) {
            videoView.startPlayback();
        }
    }

    /**
     * Checks for a null header before pausing, so onStop does nothing when no header exists.
     */
    public void pauseVideo() {
        DetailVideoHeader detailVideoView = (DetailVideoHeader) headerView;
        if (detailVideoView != null) {
            detailVideoView.pausePlayback();
        }
    }

    @Override
    protected String getMediaType() {
        return "video";
    }
}
