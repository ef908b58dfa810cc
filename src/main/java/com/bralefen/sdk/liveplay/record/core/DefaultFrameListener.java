/*
 * Sends each screen frame to the encoder unless a stop has been asked for, in which case it
 * acknowledges the stop instead of sending; either way the frame is recycled through
 * onFrameRelease before onFrame returns.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * 默认帧处理：屏幕帧（RGBA）从裁剪起点交给 UIPlayer 编码；请求停止后不再送帧并应答停止。
 */
class DefaultFrameListener extends RecordManager.FrameListener {

    final RecordManager manager;

    DefaultFrameListener(RecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFrame(RecordManager.Frame frame) {
        if (manager.stopRequested.get()) {
            manager.stopAck.set(true);
        } else if (manager.player != null) {
            frame.getBuffer().position(frame.getOffset());
            // rowStride is in bytes and each RGBA pixel takes 4, so a 2880-byte row is passed on
            // as a width of 720.
            manager.player.captureRgb(frame.getBuffer(), frame.getRowStride() / 4, manager.outputHeight,
                    frame.getTimestamp() * 1000, 0);
        }
        onFrameRelease(frame);
    }

    @Override
    public void onFrameRelease(RecordManager.Frame frame) {
        frame.recycle();
    }
}
