/*
 * Captures microphone PCM for AAC encoding. init sizes one frame and opens the mic, start begins
 * recording, read pulls PCM into a caller buffer, and stop ends recording and releases the device.
 * The AudioRecord is the only shared state. Once stop nulls it, start and read return -1 until
 * init is called again. openMic is package-visible so other recorders in the package open the mic
 * the same way.
 */
package com.norratro;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralrito.log.Logger2;

/**
 * 麦克风 PCM 的来源（norraTroCtrl 在 Java 端编码时用）：44100Hz 16 位，
 * 每次读一帧 AAC 所需的 1024 个采样。设备部分：AudioRecord。
 */
public class AacEncoder {
    private static final String TAG = "AacEncoder";
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1024;

    private AudioRecord audioRecord = null;
    private int bufferSize = 0;

    public int init(int channels) {
        // One frame holds 1024 16-bit samples per channel. Stereo gives 1024*2*2 = 4096 bytes, and
        // the mic buffer requested is twice that, 8192.
        bufferSize = SAMPLES_PER_FRAME * 2 * channels;
        audioRecord = openMic(channels, bufferSize * 2);
        return audioRecord == null ? -1 : 0;
    }

    /** The microphone at 44100Hz 16 bit with at least this buffer, ready to record; null when it can't be had. */
    static AudioRecord openMic(int channels, int bufferBytes) {
        // Any channel count other than 2 is opened as mono.
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the rate or format is unsupported,
        // so no record is created.
        if (minSize <= 0) {
            Logger2.error(TAG, "getMinBufferSize fail " + minSize);
            return null;
        }
        AudioRecord record;
        try {
            // The buffer is never smaller than the device minimum, even when the caller asks for
            // less.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, bufferBytes));
        } catch (RuntimeException e) {
            Logger2.error(TAG, "AudioRecord create fail " + e.getMessage());
            return null;
        }
        // The constructor can return a record that is not initialized, for example without mic
        // permission. It is released here so the device is not held.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return null;
        }
        return record;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int start() {
        if (audioRecord == null) {
            return -1;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "startRecording fail " + e.getMessage());
            return -1;
        }
        return 0;
    }

    public int read(byte[] data, int len) {
        if (audioRecord == null) {
            return -1;
        }
        // Returns the number of bytes read or AudioRecord's negative error code. len must not
        // exceed data.length.
        return audioRecord.read(data, 0, len);
    }

    public void stop() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Logger2.error(TAG, "stop fail " + e.getMessage());
            }
            // Released even when stop throws, and nulled so that a second stop does nothing.
            audioRecord.release();
            audioRecord = null;
        }
    }
}
