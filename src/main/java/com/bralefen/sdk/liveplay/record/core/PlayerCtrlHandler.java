/*
 * A CtrlListener whose only effect is to log the init result; the four play and pause hooks are
 * empty, so the recording code takes nothing from them.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.interf.CtrlListener;

/**
 * RecordManager 交给 UIPlayer.createPlayer 的控制回调：只记日志（录屏的状态走 CtrlCallback）
 */
class PlayerCtrlHandler implements CtrlListener {

    final RecordManager manager;

    PlayerCtrlHandler(RecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInit(int result) {
        // Only the numeric init result is logged; nothing is passed on to the manager.
        RecordManager.log("player init result %d", result);
    }

    @Override
    public void beforePlay(int value) {
    }

    @Override
    public void afterPlay(int value) {
    }

    @Override
    public void beforePause(int value) {
    }

    @Override
    public void afterPause(int value) {
    }
}
