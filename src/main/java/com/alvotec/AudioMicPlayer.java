/*
 * Loops microphone audio straight to the speaker. start opens a mono 16-bit AudioRecord and a
 * streaming AudioTrack at one sample rate, and each transferFrame call reads one buffer from the
 * recorder and writes it to the track. Every read and write is timed and logged. The track's
 * position listener is this object, and it logs elapsed time and how many written buffers playback
 * has consumed. start must succeed before transferFrame, and release stops and frees both devices.
 */
package com.alvotec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioMicPlayer implements AudioTrack.OnPlaybackPositionUpdateListener {
    private static final String TAG = "AudioMicPlay";
    /**
     * 2048 bytes is 1024 mono 16-bit samples, so one full read matches the 1024-frame notification
     * period set in start.
     */
    private static final int BUFFER_SIZE = (1024<<1);
    private AudioRecord recorder;
    private AudioTrack track;
    private byte[] buffer;
    /**
     * Set on the first successful read; both listener callbacks report their times relative to it.
     */
    private long startTimeMillis = 0;
    private boolean firstRead = true;
    private long lastReadTimeMillis = 0;
    /**
     * Incremented on each periodic notification and subtracted from writeCount to log how many
     * written buffers playback has not yet reached.
     */
    private long periodicCount = 0;

    private long writeCount = 0;

    public AudioMicPlayer() {
        recorder = null;
        track = null;
    }

    /**
     * Returns 0 when both devices are running, or -1 if the recorder's minimum buffer size query
     * fails or a constructor rejects its arguments.
     */
    public int start(int sampleRate) {
        int ret = -1;
        do {
            try {
                buffer = new byte[BUFFER_SIZE];
                if (null == buffer) {
                    break;
                }

                int record_min = AudioRecord.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // getMinBufferSize reports an unsupported rate or format with a negative code.
                if (record_min < 0) {
                    break;
                }

                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, record_min);
                if (null == recorder) {
                    break;
                }
                recorder.startRecording();

                int play_min = AudioTrack.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

                track = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        play_min, AudioTrack.MODE_STREAM);
                if (null == this.track) {
                    break;
                }
                // Marker and period are counted in frames, so with full 2048-byte reads the
                // periodic callback fires about once per buffer written.
                this.track.setNotificationMarkerPosition(1024);
                this.track.setPositionNotificationPeriod(1024);
                this.track.setPlaybackPositionUpdateListener(this);
                this.track.play();

                ret = 0;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        } while (false);
        return ret;
    }

    @Override
    public void onMarkerReached(AudioTrack audioTrack) {
        long curtime = System.currentTimeMillis();
        com.ralrito.log.Logger2.info(TAG, "20160804 onMarkerReached curtime " + curtime + " diff " + (curtime - startTimeMillis));
    }

    @Override
    public void onPeriodicNotification(AudioTrack audioTrack) {
        long curtime = System.currentTimeMillis();
        ++periodicCount;
        com.ralrito.log.Logger2.info(TAG, "20160804 onPeriodicNotification curtime " + curtime +
                " diff " + (curtime - startTimeMillis) + " consumcnt " + periodicCount + " statdiff " + (writeCount - periodicCount));
    }

    public int transferFrame() {
        int ret = 0;
        // 1) 从录音设备读取数据
        long curmillis = System.currentTimeMillis();
        // Blocks until up to BUFFER_SIZE bytes are captured; zero or a negative error code is
        // passed back to the caller unchanged.
        int readBytes = recorder.read(buffer, 0, BUFFER_SIZE);
        if (readBytes <= 0) {
            return readBytes;
        }
        if (firstRead) {
            startTimeMillis = System.currentTimeMillis();
            firstRead = false;
            int start = this.track.getPlaybackHeadPosition();
            com.ralrito.log.Logger2.info(TAG, "20160804 first time " + startTimeMillis + " audHeadPos " + start);
        }
        long midmillis = System.currentTimeMillis();
        // Time spent inside read; the logged pre diff is the gap since the previous read finished.
        long stamp = midmillis - curmillis;
        com.ralrito.log.Logger2.info(TAG, "stat audiorecord read diff " + stamp + " pre diff " + (midmillis - lastReadTimeMillis));
        lastReadTimeMillis = midmillis;
        // 2) 写入播放
        ret = this.track.write(buffer, 0, readBytes);
        // Only non-negative write results count towards writeCount, so statdiff compares against
        // buffers actually queued.
        if (ret >= 0) {
            long curmillis2 = System.currentTimeMillis();
            ++writeCount;
            com.ralrito.log.Logger2.info(TAG, "stat audiorecord read diff " + stamp + " write diff " + (curmillis2 - midmillis) + " total diff " + (curmillis2-curmillis) + " input " + writeCount);
        }

        return ret;
    }

    /**
     * Only the recorder is stopped; the track keeps playing whatever is already queued.
     */
    public int stop() {
        if (null != this.recorder) {
            try {
                this.recorder.stop();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public int release() {
        stop();
        if (null != recorder) {
            try {
                this.recorder.release();
                this.recorder = null;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
        if (null != track) {
            // Flush drops queued audio that has not played yet, before the track is freed.
            this.track.flush();
            this.track.release();
            this.track = null;
        }
        return 0;
    }
}
