package com.bralefen.sdk.liveplay.record.core;

import com.bralefen.sdk.base.utils.LogUtils;
import com.interf.EventListener;

/**
 * The control callbacks RecordPlayer hands to UIPlayer.createPlayer; the player is followed
 * through its PlayerListener, so these steps only go to the log.
 */
class PlayerEventLogger implements EventListener {

    private static final String TAG = "RecordPlayer";

    final RecordPlayer player;

    PlayerEventLogger(RecordPlayer player) {
        this.player = player;
    }

    @Override
    public void onInit(int result) {
        LogUtils.d(TAG, "player init " + result);
    }

    @Override
    public void beforePlay(int value) {
        LogUtils.d(TAG, "before play " + value);
    }

    @Override
    public void afterPlay(int value) {
        LogUtils.d(TAG, "after play " + value);
    }

    @Override
    public void beforePause(int value) {
        LogUtils.d(TAG, "before pause " + value);
    }

    @Override
    public void afterPause(int value) {
        LogUtils.d(TAG, "after pause " + value);
    }
}
