/*
 * Wraps one process-wide H.264 encoder held in static fields. initEncoder must run first; a second
 * call only asks for a sync frame. encode feeds one raw frame and drains every output buffer that
 * is ready within the timeout. It caches the first output as the codec configuration and prefixes
 * that configuration to each key frame. set_bitrate changes the rate while the codec runs, and
 * close releases the codec so the next initEncoder builds a new one.
 */
package com.qihoo.livecloud.recorder;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.qihoo.livecloud.tools.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AvcEncoder {
    private static final String TAG = "AvcEncoder";
    private static MediaCodec _mediacodec;
    private static int _width, _height, _framerate;
    /**
     * Filled from the first output buffer and then prepended to every key frame.
     */
    private static byte[] _spsPpsBuffer;
    /**
     * The first pts seen; every later pts is measured from it, not from the previous frame.
     */
    private static long _prevPts;
    private static boolean _isFirstFrame = true;

    public static void initEncoder(int width, int height, int framerate, int bitrate, int colorformat) throws IOException {
        if (_mediacodec == null) {
            _width = width;
            _height = height;
            _framerate = framerate;

            _isFirstFrame = true;
            _prevPts = 0;

            MediaFormat videoformat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            int encoderbitrate = bitrate;
            // Before Lollipop the bitrate is raised to at least 1,048,576, so 800000 becomes
            // 1048576 while 2000000 is kept.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (bitrate < 1024 * 1024) {
                    encoderbitrate = 1024 * 1024;
                }
            }
            videoformat.setInteger(MediaFormat.KEY_BIT_RATE, encoderbitrate);
            videoformat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
            videoformat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    colorformat);
            // An interval of 1 asks for a key frame about every second.
            videoformat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                videoformat.setInteger(MediaFormat.KEY_BITRATE_MODE,
                        MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            }

            _mediacodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            _mediacodec.configure(videoformat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            _mediacodec.start();
        } else {
            // With a codec already running, the new size, rate and format are ignored and an
            // immediate key frame is requested instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                _mediacodec.setParameters(params);
            }
        }

        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "mediacodec initEncoder OK");
        }
    }

    public static void close() {
        try {
            // The field is cleared before stopping so no later call reaches a codec being
            // released, and release runs even if stop throws.
            MediaCodec codec = _mediacodec;
            _mediacodec = null;
            try {
                codec.stop();
            } finally {
                codec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.LOG_ENABLE) {
                Logger.e(TAG, "mediacodec close error");
            }
        }

        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "mediacodec close OK");
        }
    }

    public static int encode(byte[] input, byte[] output, long pts, int[] isKeyFrame) {
        int pos = 0;
        isKeyFrame[0] = 0;
        long deltaPts = 0;
        // The first frame gets timestamp 0 and sets the reference; for example, a first pts of
        // 1000 then 1040 gives deltaPts 40000, which queueInputBuffer takes as microseconds.
        if (_isFirstFrame) {
            deltaPts = 0;
            _isFirstFrame = false;
            _prevPts = pts;
        } else {
            deltaPts = (pts - _prevPts) * 1000;
        }
        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "deltaPts" + deltaPts);
        }
        try {
            ByteBuffer[] inputBuffers = _mediacodec.getInputBuffers();
            ByteBuffer[] outputBuffers = _mediacodec.getOutputBuffers();
            // A timeout of -1 blocks until an input buffer is free.
            int inputBufferIndex = _mediacodec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(input, 0, input.length);
                _mediacodec.queueInputBuffer(inputBufferIndex, 0,
                        input.length, deltaPts, 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Waits up to 33000 microseconds for output, then keeps draining until none is ready,
            // so one call may collect several buffers or none.
            int outputBufferIndex = _mediacodec.dequeueOutputBuffer(bufferInfo, 33000);
            byte[] byteArray;
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                // The key-frame result follows the flags of the last buffer drained.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    isKeyFrame[0] = 1;
                } else {
                    isKeyFrame[0] = 0;
                }

                byteArray = new byte[bufferInfo.size];
                outputBuffer.get(byteArray);
                // Until the configuration is cached, the first buffer must begin with bytes 00 00
                // 00 01 (getInt reads big-endian) or encode returns -1; a matching buffer is
                // stored rather than written to output.
                if (_spsPpsBuffer != null) {
                    System.arraycopy(byteArray, 0, output, pos, byteArray.length);
                    pos += byteArray.length;
                } else {
                    if (ByteBuffer.wrap(byteArray).getInt() != 0x01) {
                        _mediacodec.releaseOutputBuffer(outputBufferIndex, false);
                        return -1;
                    }

                    _spsPpsBuffer = new byte[byteArray.length];
                    System.arraycopy(byteArray, 0, _spsPpsBuffer, 0, byteArray.length);
                }

                _mediacodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = _mediacodec.dequeueOutputBuffer(bufferInfo, 33000);
            }

            // input serves as scratch space: the frame bytes move there, the cached configuration
            // goes to output offset 0 and the frame follows it, so input must hold pos bytes and
            // output must hold pos plus the configuration length.
            if (isKeyFrame[0] == 1) {
                System.arraycopy(output, 0, input, 0, pos);
                System.arraycopy(_spsPpsBuffer, 0, output, 0,
                        _spsPpsBuffer.length);
                System.arraycopy(input, 0, output, _spsPpsBuffer.length, pos);
                pos += _spsPpsBuffer.length;
            }

        } catch (Throwable t) {
            if (Logger.LOG_ENABLE) {
                Logger.e(TAG, "mediacodec encode error");
            }
            t.printStackTrace();
            return -1;
        }
        // Returns the bytes written to output, 0 when nothing was ready, or -1 on error.
        return pos;
    }

    public static void set_bitrate(int newBitrate) {
        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "mediacodec set bitrate :" + newBitrate);
        }
        // Below KitKat the request is ignored; otherwise initEncoder must already have created the
        // codec.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, newBitrate);
        _mediacodec.setParameters(params);

        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "mediacodec set bitrate :" + newBitrate + "OK");
        }
    }

}
