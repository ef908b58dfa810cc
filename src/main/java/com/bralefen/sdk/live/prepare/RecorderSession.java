/*
 * Keeps recorder session state built from a fetched LiveCloudConfig. createRecorder makes a
 * recorder and, when no config with a sign is held yet, loads one, starts stats, creates a session
 * and attaches SessionCallback, then prepares it. SessionCallback writes sn, streamUrl and
 * readyFlag back here, and consumeReadyFlag reads and clears that flag.
 */
package com.bralefen.sdk.live.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.LiveCloud.LiveCloudUtils;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.recorder.setting.PublishSettings;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Stats;

class RecorderSession {

    private LiveCloudConfig config;
    String streamUrl;
    private int sessionId;
    /**
     * Starts true, so the first consumeReadyFlag returns true; volatile so writes from
     * SessionCallback are visible to the reader.
     */
    volatile boolean readyFlag = true;
    private PublishSettings settings = null;
    String sn = "";

    /**
     * Built once and cached with retry limit 9, plus the config's sid when a config is already
     * held.
     */
    public PublishSettings getSettings() {
        if (settings == null) {
            settings = new PublishSettings();
            settings.setMax_retry(9);
            if (config != null)
                settings.setSid(config.getSid());
        }
        return settings;
    }

    LiveCloudRecorder createRecorder(Context context) {
        LiveCloudRecorder.init();
        LiveCloudRecorder recorder = LiveCloudRecorder.staticCreate(false);
        if (config == null || TextUtils.isEmpty(config.getSign())) {
            config = LiveCloudUtils.getLiveConfig(context);
            recorder.setConfig(config);
            Stats.userStart(config.getSid(), config.getUid(), config.getCid(), config.getNet(), config.getSn());
            sessionId = recorder.createSession(getSettings());
            recorder.setCallBack(new SessionCallback(this));
        }
        recorder.prepare();
        return recorder;
    }

    int getSessionId() {
        return sessionId;
    }

    String getSn() {
        return sn;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Returns true once per setting of the flag: after a scheduleCallback the first call returns
     * true and the next false.
     */
    boolean consumeReadyFlag() {
        boolean flag = readyFlag;
        if (flag) { readyFlag = false; }
        return flag;
    }
}
