package com.video;

import com.hw.encoder.EncoderHandle;
import com.interf.EncoderCallback;

import java.nio.ByteBuffer;

/** The encoder stand-in (com.render.Encoder) under the names and start form EffectPipeline uses. */
public class Encoder extends com.render.Encoder {

    private int videoBitrate;
    private long nextTimestamp = -1;

    public int start(EncoderHandle handle, EncoderCallback callback, int quality, int outWidth,
                     int outHeight, int videoBitrate, int audioBitrate) {
        this.videoBitrate = videoBitrate;
        return open(handle, callback, outWidth, outHeight);
    }

    /** Time stamp (us) the next frame is encoded with; set by the capture side. */
    public void setTimestamp(long timestamp) {
        nextTimestamp = timestamp;
    }

    public long nextTimestamp() {
        return nextTimestamp >= 0 ? nextTimestamp : getTimestamp();
    }

    public int begin() {
        return prepareFrame();
    }

    public int encode(long ptsUs) {
        return encodeFrame(ptsUs);
    }

    public boolean isEos() {
        return isEndOfStream();
    }

    public void stop() {
        release();
    }

    public int setBitrate(int bitrate) {
        videoBitrate = bitrate;
        return 0;
    }

    /** Codec config (SPS/PPS); none without a codec. */
    public ByteBuffer getExtraData() {
        return null;
    }
}
