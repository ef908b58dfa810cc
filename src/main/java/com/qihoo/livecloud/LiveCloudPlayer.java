package com.qihoo.livecloud;

import android.content.Context;

import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.view.LiveCloudPlayView;

/**
 * 直播云播放器。原实现是 native 播放引擎；这里是替身：记下数据源、画面和回调，
 * 没有引擎，所以不解码、不回调 onPrepared，也截不了图。
 */
public class LiveCloudPlayer {

    private final Context context;
    private LiveCloudConfig config;
    private String dataSource;
    private int sourceType;
    private LiveCloudPlayView display;
    private OnLiveCloudCallback callback;

    public LiveCloudPlayer(Context context) {
        this.context = context;
    }

    public void setConfig(LiveCloudConfig config) {
        this.config = config;
    }

    /**
     * @param type 1 直播 sn；2 回看地址
     */
    public void setDataSource(String source, int type) {
        this.dataSource = source;
        this.sourceType = type;
    }

    public void setDisplay(LiveCloudPlayView view) {
        this.display = view;
    }

    public void setOnLiveCloudCallback(OnLiveCloudCallback callback) {
        this.callback = callback;
    }

    public void prepareAsync() {
    }

    public void start(int position) {
    }

    public void pause() {
    }

    public void seekTo(int position) {
    }

    public void stop(int flag) {
    }

    public boolean snapshot(String path) {
        return false;
    }

    /** 当前播放到的流时间（毫秒）；没有引擎，总是 0 */
    public long getCurrentStreamTime() {
        return 0;
    }

    public void startRecordAAC() {
    }

    public void stopRecordAAC() {
    }
}
