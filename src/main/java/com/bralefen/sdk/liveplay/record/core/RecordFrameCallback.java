/*
 * Feeds captured video and audio frames into the RecordManager's encoder, timing and logging each
 * write. Frames are dropped unless the manager is running and recording and its encoder exists and
 * is ready.
 */
package com.bralefen.sdk.liveplay.record.core;

class RecordFrameCallback extends RecordManager.FrameCallback {

    final RecordManager manager;

    RecordFrameCallback(RecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void onVideoFrame(RecordManager.Frame frame) {
        // All four conditions must hold. A frame arriving before the encoder is ready, or after
        // recording stops, is discarded rather than queued.
        if (!manager.running.get() || !manager.recording.get()
                || manager.encoder == null || !manager.encoderReady) {
            return;
        }
        RecordManager.log("video frame thread = %s frame=%s", Thread.currentThread().getName(), frame);
        long eStart = System.currentTimeMillis();
        // While needKeyFrame is set, each frame is written with a final argument of 1 and
        // keyFrameSent is set. This method never clears needKeyFrame itself.
        if (manager.needKeyFrame.get()) {
            manager.encoder.writeVideo(frame.getData(), frame.getLength(), frame.getFlags(), frame.getTimestamp(), 1);
            manager.keyFrameSent.set(true);
        } else {
            manager.encoder.writeVideo(frame.getData(), frame.getLength(), frame.getFlags(), frame.getTimestamp(), 0);
        }
        long eEnd = System.currentTimeMillis();
        RecordManager.log("trace_time : video encode time cost = %d", eEnd - eStart);
    }

    @Override
    public void onAudioFrame(RecordManager.Frame frame) {
        // Audio uses the same gate as video but has no key-frame handling; sample rate and channel
        // count come from each frame.
        if (!manager.running.get() || !manager.recording.get() || manager.encoder == null || !manager.encoderReady) {
            return;
        }
        RecordManager.log("audio frame thread = %s frame=%s", Thread.currentThread().getName(), frame);
        long eStart = System.currentTimeMillis();
        manager.encoder.writeAudio(frame.getData(), frame.getLength(), frame.getSampleRate(), frame.getTimestamp(), frame.getChannels());
        long eEnd = System.currentTimeMillis();
        RecordManager.log("trace_time : audio encode time cost = %d", eEnd - eStart);
    }
}
