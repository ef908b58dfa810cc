/*
 * Feeds the encoder from an AudioRecorder and routes the encoder's output and status back to that
 * recorder. readInput returns one chunk per call from one of three modes: live capture, silence
 * after a read failure, or silence padding after end of stream. For each chunk it pushes a
 * millisecond timestamp onto owner.timestamps, which getPresentationTime pops for each encoded
 * frame.
 */
package com.norratro;

import com.ralrito.log.Logger2;

import java.nio.ByteBuffer;

class CaptureSource implements AudioEncoder.EncoderSource
{
    final AudioRecorder owner;

    // audio record error solution
    private boolean readFailed;
    /**
     * Wall-clock time of the first failed read; the silence that follows is paced against this
     * time.
     */
    private long failTimeMillis;
    /**
     * Count of silent chunks since the failure, starting at 1 on the failing read.
     */
    private long silentFrames;
    private boolean muted;

    CaptureSource(AudioRecorder rec)
    {
        owner = rec;
        muted = false;
        readFailed = false;
        silentFrames = 0;
        failTimeMillis = 0;
    }

    @Override
    public int getChannelCount() {
        return AudioRecorder.channelCount;
    }

    @Override
    public int getMaxInputSize()
    {
        return owner.maxInputSize;
    }

    @Override
    public int getBitrate()
    {
        return 54780;
    }

    @Override
    public int getSampleRate()
    {
        return 44100;
    }

    @Override
    public long getPresentationTime()
    {
        return owner.timestamps.pop();
    }

    @Override
    public int reportStatus(int ret)
    {
        owner.encoder.reportStatus(1, ret);
        return 0;
    }

    @Override
    public int writeOutput(ByteBuffer out, int offset, int size, long ts, int flags)
    {
        owner.encoder.writeOutput(out, offset, size, ts, flags);
        return 0;
    }

    @Override
    public boolean isEndOfStream()
    {
        return owner.endOfStream;
    }

    /**
     * The requested size is ignored: every chunk is 2048 * channelCount bytes, for example 4096
     * for 2 channels, so dst must hold at least that many bytes.
     */
    @Override
    public int readInput(ByteBuffer dst, int size) {
        size = 2048 * AudioRecorder.channelCount;

        int ret = size;
        long curPts = 0;
        if(owner.endOfStream)
        {
            // After end of stream, silence is added FRAME_MS at a time until silentPts passes
            // stopPts. Then 0 is returned with no timestamp pushed, which the encoder thread reads
            // as end of stream.
            if (owner.silentPts > owner.stopPts)
            {
                return 0;
            }
            else
            {
                System.currentTimeMillis();
                int i = 0;
                for (i = 0; i < size; i++)
                {
                    dst.put((byte)0);
                }

                // The zero writes advance the position; clear resets it to 0, matching the offset
                // 0 used when the slot is queued.
                dst.clear();

                owner.silentPts += AudioRecorder.FRAME_MS;
                curPts = owner.silentPts;

            }
        }
        else if(readFailed)
        {
            int i = 0;
            for (i = 0; i < size; i++)
            {
                dst.put((byte)0);
            }

            dst.clear();

            // Paces the silence to real time at 1024 samples per chunk at 44100 Hz. With
            // silentFrames at 1 the target is 1024000 / 44100 = 23 ms, so if 10 ms have passed
            // since the failure it sleeps 13 ms.
            long expectTime = silentFrames * 1024 * 1000 / 44100;
            long sysElapse = System.currentTimeMillis() - failTimeMillis;
            long sleepSpan = expectTime - sysElapse;
            ++silentFrames;
            Logger2.info("norratro", "20161109t aacTime " + expectTime + " sysTime elapse " + sysElapse + " sleep " + sleepSpan);
            if (sleepSpan > 0)
            {
                try {
                    Thread.sleep(sleepSpan);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            curPts = System.currentTimeMillis() - AudioRecorder.FRAME_MS;

        }
        else
        {
            // A cancelled recorder is handled exactly like a failed read.
            int num = owner.cancelled
                    ? -1
                    : owner.audioRecord.read(dst, size);
            if (num < 0)
            {
                // The failure switches this source to paced silence for later reads until end of
                // stream. It reports -1 once to the recorder's encoder and fills this chunk with
                // zeros of the full size.
                readFailed = true;
                owner.encoder.reportStatus(1, -1);
                failTimeMillis = System.currentTimeMillis();
                silentFrames = 1;
                Logger2.error("norratro", " read fail ret " + num);
                int i = 0;
                for (i = 0; i < size; i++)
                {
                    dst.put((byte)0);
                }

                dst.clear();
                ret = size;
            }
            else
            {
                ret = num;
            }

            // Live and failure chunks are stamped one FRAME_MS before the current wall-clock time.
            curPts = System.currentTimeMillis() - AudioRecorder.FRAME_MS;
        }

        owner.timestamps.push(curPts);
        return ret;
    }
}
