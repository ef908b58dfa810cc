package com.norratro;

import android.media.AudioRecord;

import java.nio.ByteBuffer;

/**
 * The microphone side of the Java AAC path as CaptureSource reads it: the AudioRecord it pulls
 * PCM from (2048 bytes per channel a read), the capture time stamps queued for the encoder, the
 * stop/cancel flags with the silence padding times (ms), and the output the encoded AAC and the
 * encoder status go to.
 */
class AudioRecorder {

    /** Receives the encoded AAC frames and encoder status (type 1 is audio). */
    interface Output {
        int writeOutput(ByteBuffer out, int offset, int size, long ts, int flags);

        int reportStatus(int type, int ret);
    }

    static int channelCount = 1;

    final AudioRecord audioRecord;
    final Output encoder;
    final TimestampQueue timestamps = new TimestampQueue();
    final int maxInputSize;

    volatile boolean endOfStream;
    volatile boolean cancelled;
    long silentPts;
    long stopPts;

    AudioRecorder(AudioRecord audioRecord, Output encoder) {
        this.audioRecord = audioRecord;
        this.encoder = encoder;
        this.maxInputSize = 2048 * channelCount;
        timestamps.allocate(0);
    }
}
