/*
 * Plays replay videos through one shared instance. Starting play uses the known replay URL at
 * once, or first asks the server for the feed matching liveId. ReplayQueryListener stores the
 * returned m3u8 URL and, through ReplayStartTask on the UI thread, calls startPlayImpl. Player
 * events go through ReplayPlayerCallback to playCallback and to the optional ReplayListener.
 * stop() ends play, reports watch time and clears the URL and any pending query, so the next start
 * queries again.
 */
package com.bralefen.sdk.liveplay.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.LiveCloud.LiveCloudUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.qihoo.livecloud.LiveCloudPlayer;
import com.qihoo.livecloud.OnLiveCloudCallback;
import com.qihoo.livecloud.tools.Stats;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Replay 播放类，负责播放回看视频
 */
public class ReplayManager extends BasePlayManager {

    private static final ReplayManager INSTANCE = new ReplayManager();

    /**
     * 获取单例对象
     *
     * @return 回看播放管理类的单一实例
     */
    public static ReplayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps replay queries from overlapping. queryReplayInfo sets it; a response, a failure or
     * resetQuery clears it.
     */
    final AtomicBoolean querying = new AtomicBoolean(false);

    private HttpTask queryTask;
    /**
     * Optional: each use in the callbacks checks it for null first.
     */
    ReplayListener listener;

    /**
     * 回看相关回调接口
     */
    public interface ReplayListener {
        /**
         * 从服务器获取回看信息结果回调
         *
         * @param info    回看信息
         * @param replayId 回看相关 id
         */
        void onReplayInfo(FocusInfo info, String replayId);

        /**
         * 获取视频视图尺寸大小
         *
         * @param width  宽
         * @param height 高
         */
        void onSizeChanged(int width, int height);

        /**
         * 播放中出现各类错误
         *
         * @param what  错误类别
         * @param extra 附加信息
         */
        void onError(int what, long extra);

        /**
         * 播放期间加载进度
         *
         * @param percent 当前进度百分比
         * @param kbs     当前加载速度
         */
        void onBufferingUpdate(int percent, int kbs);
    }

    public void setListener(ReplayListener listener) {
        this.listener = listener;
    }

    private final OnLiveCloudCallback playerCallback  = new ReplayPlayerCallback(this);
    /**
     * Package-visible so ReplayQueryListener can store the URL it receives. Empty means the URL is
     * not yet known.
     */
    String replayUrl;

    @Override
    protected void onParseParameter(Bundle extras) {
        super.onParseParameter(extras);
        LogUtils.f("liveplay", "ReplayManager parseParameter param=" + extras);

        // A non-empty "replayId" extra replaces liveId; a missing or empty one leaves liveId as it
        // was.
        String passId = extras.getString("replayId");
        if (!TextUtils.isEmpty(passId)) {
            this.liveId = passId;
        }
    }

    private void applyReplayConfig() {
        config = LiveCloudUtils.getReplayConfig(AppConfig.getAppContext(),liveId);
        player.setConfig(config);
    }

    private void applyDataSource() {
        LogUtils.f("liveplay", "ReplayManager setDataSource url=" + replayUrl + ", type=2");
        player.setDataSource(replayUrl, 2);
    }

    @Override
    protected void doStartPlay() {
        LogUtils.d("liveplay", "ReplayManager doStartPlay relateId=" + liveId+", url=" +replayUrl);
        // With no URL yet, the query fetches one and play starts later, asynchronously. If a query
        // is already in flight, this call does nothing.
        if (!TextUtils.isEmpty(replayUrl))
            startPlayImpl();
        else {
            queryReplayInfo(liveId);
        }
    }

    @Override
    protected void startPlayImpl() {
        LogUtils.d("liveplay", "ReplayManager startPlayImpl player=" + player+", url="+replayUrl);
        // Returns early when a player already exists, so repeated calls, including the one from
        // ReplayStartTask, never create a second player.
        if (player != null) {
            return;
        }

        if (TextUtils.isEmpty(replayUrl))
            return;

        player = new LiveCloudPlayer(AppConfig.getAppContext());
        if (view != null)
            player.setDisplay(view);

        // stop() measures the reported watch time from this moment.
        startTime = System.currentTimeMillis();
        applyReplayConfig();

        LogUtils.f("liveplay", "ReplayManager startPlayImpl sid=" + config.getSid() + ", uid=" + config.getUid() + ", cid=" + config.getCid() + ", net=" + config.getNet() + ", sn=" + config.getSn());
        Stats.userStart(config.getSid(), config.getUid(), config.getCid(), config.getNet(), config.getSn());

        applyDataSource();
        player.setOnLiveCloudCallback(playerCallback);
        player.prepareAsync();
    }

    private void queryReplayInfo(String relateId) {
        LogUtils.d("liveplay", "ReplayManager queryReplayInfo relateId=" + relateId);

        if (TextUtils.isEmpty(relateId)) {
            return;
        }

        // getAndSet claims the flag in one atomic step. If it was already true, another query is
        // running and this one is skipped.
        if (querying.getAndSet(true)) {
            LogUtils.d("liveplay", "ReplayManager queryReplayInfo  mQueryingLiveInfo = " + querying);
            return;
        }

        // For relateId "abc", the URL is getFeed followed by "&relateid=abc&type=replay", so
        // getFeed must already carry a query string.
        String url = String.format("%s&relateid=%s&type=replay", HttpConstant.FEED.getFeed, relateId);

        LogUtils.d("liveplay", "ReplayManager queryReplayInfo  url = " + url);

        ModelRequest<FocusInfo> request = new ModelRequest<>(url, new ReplayQueryListener(this, relateId));
        queryTask = HttpClient.addRequest(request);
    }

    @Override
    public boolean stop() {
        LogUtils.d("liveplay", "ReplayManager stopPlay relateId=" + liveId);
        // Captured before super.stop() so the event reports the id that was playing.
        String relateId = liveId;
        boolean result = super.stop();
        // Watch time is reported only when the superclass stop returns true.
        if (result)
            EventAgentWrapper.Replay.onReplayWatchTimeEvent(AppConfig.getAppContext(), config.getUid(), relateId, System.currentTimeMillis() - startTime);
        replayUrl = "";
        // Cancels any pending query and clears the flag, so the next doStartPlay can query afresh.
        resetQuery();
        return result;
    }

    private void resetQuery() {

        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }

        querying.getAndSet(false);
    }
}
