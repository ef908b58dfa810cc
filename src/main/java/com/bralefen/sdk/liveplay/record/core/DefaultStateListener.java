package com.bralefen.sdk.liveplay.record.core;

/**
 * 默认状态处理：录制停止时通知 UIPlayer 输入结束，让它收尾输出文件
 */
class DefaultStateListener extends RecordManager.StateListener {

    final RecordManager manager;

    DefaultStateListener(RecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStop() {
        if (manager.player != null) {
            manager.player.captureEof();
        }
    }
}
