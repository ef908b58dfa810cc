/*
 * Wraps a MediaCodec AAC encoder that an AudioEncodeThread feeds and drains, with all audio
 * parameters taken from an EncoderSource. Callers use configure, then start, then stop. configure
 * creates and configures the codec, start starts it and launches the encoding thread, and stop
 * ends the thread before stopping and releasing the codec. The methods return 0 on success and -1
 * on failure.
 */
package com.norratro;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.ralrito.log.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder, based on android built-in encoder
 *
 */

@SuppressLint("NewApi")
public class AudioEncoder
{
    private static final String TAG = "audioenc";
    private MediaCodec codec = null;
    private EncoderSource listener = null;
    private AudioEncodeThread encodeThread = null;

    /**
     * Callbacks the encoder thread uses to read PCM, to deliver encoded frames with a timestamp
     * and flags, and to report negative result codes; the getters supply the codec format.
     */
    public interface EncoderSource
    {
        boolean isEndOfStream();
        long getPresentationTime();
        int getChannelCount();
        int getSampleRate();
        int getBitrate();
        int getMaxInputSize();
        int readInput(ByteBuffer dst, int size);
        int writeOutput(ByteBuffer out, int offset, int size, long ts, int flags);
        int reportStatus(int ret);
    }

    /**
     * Keeps the source for start, then builds an AAC-LC encode format from the source's bitrate,
     * channel count, sample rate and maximum input size. Returns -1 if the source is null, if
     * codec creation throws IOException, or if configure throws IllegalArgumentException.
     */
    public int configure(EncoderSource s)
    {
        int ret = -1;

        listener = s; // cache

        if(listener != null)
        {
            try
            {
                try
                {
                    codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                } catch (IOException e)
                {
                    e.printStackTrace();
                    return -1;
                }

                if (codec != null)
                {
                    MediaFormat format = new MediaFormat();
                    format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                    format.setInteger(MediaFormat.KEY_BIT_RATE, s.getBitrate());
                    format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, s.getChannelCount());
                    format.setInteger(MediaFormat.KEY_SAMPLE_RATE, s.getSampleRate());
                    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, s.getMaxInputSize());

                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                    ret = 0;
                }
            } catch (IllegalArgumentException e)
            {
                Logger2.info(TAG, "codec configure fail");
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * The codec is started before the thread runs, since the thread fetches its buffers during
     * init. The loop then polls every 1 ms until the thread has entered run; an interrupt ends the
     * wait early, but the method still returns 0.
     */
    public int start()
    {
        try
        {
            codec.start();

        } catch (IllegalStateException e)
        {
            e.printStackTrace();
            return -1;
        }

        encodeThread = new AudioEncodeThread(codec, listener);
        if(encodeThread != null)
        {
            encodeThread.start();
            while(false == encodeThread.isStarted())
            {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        else
        {
            return -1;
        }

        return 0;
    }

    /**
     * The thread is interrupted to break it out of its 1 ms sleep, flagged to stop, and joined
     * before the codec is stopped, so the loop no longer touches the codec when it is released.
     * Stop and release failures are logged and ignored, and the method always returns 0.
     */
    public int stop()
    {
        if(encodeThread != null)
        {
            encodeThread.interrupt();
            encodeThread.requestStop();

            try {
                encodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            encodeThread = null;
        }

        if (codec != null)
        {
            try
            {
                codec.stop();
                Logger2.info(TAG, "stop end");
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
            }

            try
            {
                codec.release();
                codec = null;
                Logger2.info(TAG, "release end");
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
        }

        return 0;
    }

}
