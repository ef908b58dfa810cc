/*
 * Singleton live-stream player built on BasePlayManager. The stream parameters sn, usign and
 * channel come either from the startPlay Bundle or from a FocusInfo passed to onLiveInfo. The
 * started flag lets startPlayImpl create, configure and prepare a player at most once per
 * parameter parse. Player events go through CallbackForwarder to both the base PlayCallback and
 * the record frame queue. stop reports watch time since startTime, and reset clears the stream
 * parameters and first-info flag so onLiveInfo can fill them again.
 */
package com.bralefen.sdk.liveplay.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.LiveCloud.LiveCloudUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.qihoo.livecloud.LiveCloudPlayer;
import com.qihoo.livecloud.OnLiveCloudCallback;
import com.qihoo.livecloud.tools.Stats;

import java.util.concurrent.atomic.AtomicBoolean;

public class LivePlayManager extends BasePlayManager {
    private static final LivePlayManager instance = new LivePlayManager();
    /**
     * Set by the first startPlayImpl call after each onParseParameter, and cleared only in
     * onParseParameter.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private String sign;
    private String channel;
    private String sn;
    /**
     * True until the first matching onLiveInfo or the first info failure; only that first result
     * may announce play finished, and reset makes it true again.
     */
    private boolean firstInfo = true;
    private final OnLiveCloudCallback liveCallback = new CallbackForwarder(this);

    public static LivePlayManager getInstance() {
        return instance;
    }

    private void applyConfig() {
        // A fresh config replaces the old one each time; this must run after the player exists
        // because it ends in player.setConfig.
        config = LiveCloudUtils.getLivePlayConfig(AppConfig.getAppContext(), sn, sign);
        // An empty channel falls back to a fixed default cid.
        if (TextUtils.isEmpty(channel)) {
            config.setCid("live_bralefen_v2");
        } else {
            config.setCid(channel);
        }

        player.setConfig(config);
    }

    private void setDataSource() {
        LogUtils.f("liveplay", "setDataSource sn=" + sn + ", type=" + "1");
        player.setDataSource(sn, 1);
    }

    @Override
    protected void doStartPlay() {
        LogUtils.d("liveplay", "LivePlayManager doStartPlay sn=" + sn + ", channel=" + channel + ", sign=" + sign);
        // All three values must be non-empty here, while startPlayImpl itself checks only sn and
        // sign.
        if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(sign)) {
            startPlayImpl();
        }
    }

    @Override
    protected void onParseParameter(Bundle arguments) {
        super.onParseParameter(arguments);
        LogUtils.f("liveplay", "LivePlayManager parseParameter param=" + arguments);
        // Clearing started lets the next startPlayImpl create a player again.
        started.set(false);
        // Missing or empty Bundle values keep the earlier field values rather than clearing them;
        // only reset clears them.
        String channel = arguments.getString("channel");
        if (!TextUtils.isEmpty(channel)) {
            this.channel = channel;
        }

        String sign = arguments.getString("usign");
        if (!TextUtils.isEmpty(sign)) {
            this.sign = sign;
        }

        String sn = arguments.getString("sn");
        if (!TextUtils.isEmpty(sn)) {
            this.sn = sn;
        }

        String liveId = arguments.getString("liveId");
        if (!TextUtils.isEmpty(liveId)) {
            this.liveId = liveId;
        }

    }

    @Override
    protected void startPlayImpl() {
        LogUtils.d("liveplay", "LivePlayManager startPlayImpl started=" + started.get() + ", player=" + player);
        // getAndSet checks and marks in one step, so a repeated call, such as the one posted by
        // onLiveInfo, returns without a second player. The flag is set even when no player is
        // created.
        if (!started.getAndSet(true)) {
            if (player == null) {
                if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(sign)) {
                    player = new LiveCloudPlayer(AppConfig.getAppContext());
                    if (view != null) {
                        player.setDisplay(view);
                    }

                    // The callback is registered before prepareAsync so the prepared event, on
                    // which PlayCallback starts playback, has a receiver.
                    startTime = System.currentTimeMillis();
                    applyConfig();
                    LogUtils.f("liveplay", "LivePlayManager startPlayImpl sid=" + config.getSid() + ", uid=" + config.getUid() + ", cid=" + config.getCid() + ", net=" + config.getNet() + ", sn=" + config.getSn());
                    Stats.userStart(config.getSid(), config.getUid(), config.getCid(), config.getNet(), config.getSn());
                    setDataSource();
                    player.setOnLiveCloudCallback(liveCallback);
                    player.prepareAsync();
                }
            }
        }
    }

    @Override
    public boolean stop() {
        LogUtils.d("liveplay", "LivePlayManager stopPlay relateId=" + this.liveId);
        // Watch time is reported only when a player was actually stopped; for example, a start at
        // 1000 ms and a stop at 61000 ms report 60000.
        String relateId = this.liveId;
        boolean stopped = super.stop();
        if (stopped) {
            EventAgentWrapper.LivePlay.onLivePlayWatchTimeEvent(AppConfig.getAppContext(), config.getUid(), relateId, System.currentTimeMillis() - startTime);
        }

        return stopped;
    }

    public void onLiveInfo(FocusInfo info, String liveId) {
        LogUtils.f("liveplay", "LivePlayManager onGetLiveInfo info=" + info + ", relateId=" + liveId);
        // Info is ignored unless feed and relay exist and the feed's relateid equals liveId, so
        // results for another live are dropped.
        if (info != null && info.feed != null && info.relay != null && TextUtils.equals(info.feed.relateid, liveId)) {
            if (info.type == FocusInfo.TYPE_LIVE) {
                // Values from info fill in only when sn or sign is missing; otherwise the Bundle
                // values stay and no start is posted.
                if ((TextUtils.isEmpty(sn) || TextUtils.isEmpty(sign))) {
                    sn = info.feed.sn;
                    channel = info.relay.channel;
                    sign = info.relay.usign;
                    ThreadHelper.runOnUiThread(new StartPlayRunnable(this));
                }
            } else if (firstInfo) {
                this.dispatcher.notifyPlayFinished(true);
            }

            firstInfo = false;
        }

    }

    public void onLiveInfoFailure(HttpError e, int errno, String errmsg) {
        LogUtils.f("liveplay", "onGetLiveInfoFailure errno=" + errno + ", msg=" + errmsg + ", e=" + e.getMessage());
        if (firstInfo) {
            dispatcher.notifyPlayFinished(true);
        }

        firstInfo = false;
    }

    public LiveCloudPlayer getPlayer() {
        return super.player;
    }

	@Override
	public void reset() {
		super.reset();
		
		firstInfo = true;
		// Empty strings count as missing for TextUtils.isEmpty, so the next onLiveInfo fills them
		// again. The player, liveId and started are left as they are.
		channel = "";
		sign = "";
		sn = "";

	}
}
