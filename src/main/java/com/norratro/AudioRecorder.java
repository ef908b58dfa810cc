package com.norratro;

import android.media.AudioRecord;

import com.ralrito.log.Logger2;

import java.nio.ByteBuffer;

/**
 * The microphone side of the Java AAC path. start() opens the AudioRecord (44100 Hz, 16 bit,
 * channelCount channels) that CaptureSource pulls PCM from (2048 bytes per channel a read) and
 * starts AudioEncoder over a CaptureSource of this recorder; the capture time stamps are queued
 * for the encoder output, which goes with the encoder status to the Output. stop() ends the
 * stream: from the last capture time (silentPts) CaptureSource feeds silence, one AAC frame
 * (23 ms) at a time, up to stopPts, so that the frames the encoder still holds come out; then the
 * encoder and the AudioRecord are released. cancel() stops at once, without the padding.
 */
class AudioRecorder {

    /** Receives the encoded AAC frames and encoder status (type 1 is audio). */
    interface Output {
        int writeOutput(ByteBuffer out, int offset, int size, long ts, int flags);

        int reportStatus(int type, int ret);
    }

    private static final String TAG = "AudioRecorder";
    /** one AAC frame of 1024 samples at 44.1 kHz, the step CaptureSource pads by (ms) */
    static final int FRAME_MS = 23;
    /** silence after the last capture: the two frames an AAC encoder holds back (ms) */
    static final int PADDING_MS = 2 * FRAME_MS;
    /** longest wait in stop() for the encoder to take the padding (ms) */
    private static final int PADDING_WAIT_MS = 1000;

    static int channelCount = 1;

    volatile AudioRecord audioRecord;
    final Output encoder;
    final TimestampQueue timestamps = new TimestampQueue();
    final int maxInputSize;

    volatile boolean endOfStream;
    volatile boolean cancelled;
    volatile long silentPts;
    volatile long stopPts;

    private AudioEncoder audioEncoder;

    AudioRecorder(Output encoder) {
        this.encoder = encoder;
        this.maxInputSize = 2048 * channelCount;
        timestamps.allocate(0);
    }

    int start() {
        if (audioEncoder != null) {
            return -1;
        }
        audioRecord = AacEncoder.openMic(channelCount, maxInputSize * 2);
        if (audioRecord == null) {
            return -1;
        }
        try {
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Logger2.error(TAG, "AudioRecord start fail " + e.getMessage());
            releaseRecord();
            return -1;
        }

        timestamps.allocate(0);
        endOfStream = false;
        cancelled = false;
        silentPts = 0;
        stopPts = 0;

        AudioEncoder enc = new AudioEncoder();
        if (enc.configure(new CaptureSource(this)) < 0 || enc.start() < 0) {
            Logger2.error(TAG, "audio encoder start fail");
            enc.stop();
            releaseRecord();
            return -1;
        }
        audioEncoder = enc;
        return 0;
    }

    int stop() {
        if (audioEncoder == null) {
            return -1;
        }
        silentPts = System.currentTimeMillis() - FRAME_MS;
        stopPts = silentPts + PADDING_MS;
        endOfStream = true;

        long deadline = System.currentTimeMillis() + PADDING_WAIT_MS;
        while (silentPts <= stopPts && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                break;
            }
        }

        audioEncoder.stop();
        audioEncoder = null;
        releaseRecord();
        return 0;
    }

    void cancel() {
        cancelled = true;
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder = null;
        }
        releaseRecord();
    }

    private void releaseRecord() {
        AudioRecord record = audioRecord;
        audioRecord = null;
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                Logger2.error(TAG, "AudioRecord stop fail " + e.getMessage());
            }
            record.release();
        }
    }
}
