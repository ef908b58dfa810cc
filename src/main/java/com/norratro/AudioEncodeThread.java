/*
 * Runs a polling loop on its own thread that moves PCM from an AudioEncoder.EncoderSource into a
 * started MediaCodec encoder and hands the encoded frames back to the same source. run calls
 * initCodec once, then calls step until told to stop; each step tries to feed one input buffer and
 * then drains at most one output buffer. The private methods share result codes: 0 means progress,
 * 3 means nothing is ready and makes run sleep 1 ms, 1 means end of stream and -1 means failure.
 * The loop ends on requestStop, an interrupt during that sleep, end of stream or an error.
 */
package com.norratro;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import com.ralrito.log.Logger2;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
class AudioEncodeThread extends Thread
{
    private static final String TAG = "audioencthread";
    private MediaCodec codec = null;
    private AudioEncoder.EncoderSource source = null;
    /**
     * Set from the controlling thread and read by the loop, hence volatile; it is checked once at
     * the top of every loop pass.
     */
    private volatile boolean requestingStop = false;
    /**
     * Set as the first action of run; AudioEncoder.start spins on isStarted until it sees true.
     */
    private volatile boolean startVerify = false;
    private ByteBuffer[] inputBuffers = null;
    private ByteBuffer[] outputBuffers = null;
    private MediaCodec.BufferInfo bufferInfo = null;
    /**
     * Holds an input slot that was dequeued but not yet filled; it is reused across steps, so a
     * slot taken in one step can be queued in a later one.
     */
    private InputSlot currentSlot = null;
    /**
     * 0 means no input slot is held, and 1 means currentSlot holds a dequeued slot that is waiting
     * for data.
     */
    private int inputFlag = 0;
    private int outputFlag = 0;
    /**
     * Byte count passed to readInput, taken from the source's maximum input size in initCodec.
     */
    private int inSize = 0;
    private long mInCount = 0;
    private long mOutCount = 0;
    private DebugDumper dumper = null;
    /**
     * True until the first encoded buffer is written; that buffer gets timestamp 0 and flags 1
     * instead of a timestamp from the source.
     */
    private boolean firstFrame = true;
    private boolean firstProduceLogged = false;

    class InputSlot
    {
        /** input slot index for buffer */
        int index;
        /** codec input buffer of that slot */
        ByteBuffer buffer;
    }

    public AudioEncodeThread(MediaCodec machine, AudioEncoder.EncoderSource src)
    {
        codec = machine;
        source = src;
        dumper = new DebugDumper();
    }

    /**
     * Only sets the flag; the loop checks it before each step, so a step already in progress
     * completes first.
     */
    public void requestStop()
    {
        requestingStop = true;
    }

    private boolean isStopRequested()
    {
        return requestingStop;
    }

    public boolean isStarted()
    {
        return startVerify;
    }

    /**
     * Prepares the per-run state: the reusable input slot, the codec's input and output buffer
     * arrays, and the BufferInfo that drainOutput fills. Returns 0 on success, and -1 if a buffer
     * array is null or the codec throws IllegalArgumentException.
     */
    private int initCodec()
    {
        int ret = -1;

        try
        {
            currentSlot = new InputSlot();
            if(currentSlot == null)
            {
                return -1;
            }

            inputBuffers = codec.getInputBuffers();
            if (inputBuffers == null)
            {
                return -1;
            }

            outputBuffers = codec.getOutputBuffers();
            if (outputBuffers == null)
            {
                return -1;
            }
        }
        catch (IllegalArgumentException e)
        {
            Logger2.info(TAG, "codec configure fail");
            e.printStackTrace();
            return -1;
        }

        bufferInfo = new MediaCodec.BufferInfo();
        if (bufferInfo != null)
        {
            inSize = source.getMaxInputSize();

            ret = 0;
        }

        return ret;
    }

    /** the main loop */
    @Override
    public void run()
    {
        // Set before init so that a caller waiting in AudioEncoder.start is released even if init
        // fails.
        startVerify = true;
        int ret = 0;

        ret = initCodec();

        // step loop
        if (ret >= 0)
        {
            for(;;)
            {
                // check high level stop request
                if(isStopRequested())
                {
                    ret = 0;
                    break;
                }

                // timeout in microseconds
                ret = step(0);
                // step(0) never blocks in a dequeue, so code 3 (nothing to feed or drain yet) is
                // paced by a 1 ms sleep.
                if (ret == 3) // wait for new data
                {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // AudioEncoder.stop interrupts before it requests a stop, so a sleeping
                        // loop exits here; ret is still 3, so no status is reported.
                        break;
                    }
                }
                else if (ret < 0)
                {
                    break;
                }
                else if (ret == 1)
                {
                    ret = 0;
                    Logger2.info(TAG, "20161008 audio encode eof!");
                    break;
                }
            }

        }
        else
        {
            Logger2.error(TAG, "init param fail");
        }

        // Only negative codes reach the source; a stop request, an interrupt or end of stream ends
        // the thread without a report.
        if (ret < 0)
            source.reportStatus(ret);
    }

    /**
     * Takes a free codec input slot without waiting when timeout is 0, stores its index and buffer
     * in currentSlot, and clears the buffer for writing. Returns 0 with a slot held, or 3 when the
     * codec has no free slot yet.
     */
    private int dequeueInput(int timeout)
    {
        int ret = 0;
        int idx = codec.dequeueInputBuffer(timeout);
        if (idx >= 0)
        {
            currentSlot.index = idx;
            currentSlot.buffer = inputBuffers[idx];
            currentSlot.buffer.clear();

            if (currentSlot.buffer != null)
            {
                ret = 0;
            }
            else
            {
                ret = -1;
            }
        }
        else
        {
            ret = 3;
        }

        return ret;
    }

    /**
     * Fills the held slot from the source and queues it with a microsecond timestamp from
     * System.nanoTime. Returns 0 when data was queued, and 1 when the source gives 0 bytes and
     * reports end of stream. Any other result returns -1, for example 0 bytes before end of stream
     * or a negative count.
     */
    private int queueInput(int timeout)
    {
        int ret = 0;
        source.isEndOfStream();
        int size = source.readInput(currentSlot.buffer, inSize);
        if (size > 0)
        {
            if (dumper != null && size > 0)
            {
                dumper.dumpPcm(currentSlot.buffer, size);
            }

            mInCount += size;
            long ts = System.nanoTime() / 1000;
            codec.queueInputBuffer(currentSlot.index, 0, size, ts, 0);

            ret = 0;
        }
        else if (size == 0 && source.isEndOfStream())
        {
            // the source has nothing more: end of stream
            ret = 1;
        }
        else
        {
            // failure
            ret = -1;
            Logger2.error(TAG, "getaudiodata err size " + size);
        }

        return ret;
    }

    /**
     * Input runs in two phases: with no slot held it dequeues one, and once a slot is held it
     * tries to fill and queue it in the same call. The slot is released only after a successful
     * queue, so on 1 or -1 inputFlag stays 1. When dequeueInput gives 3, no slot is held and 3 is
     * returned.
     */
    private int feedInput(int timeout)
    {
        int ret = 0;

        if (0 == inputFlag)
        {
            ret = dequeueInput(timeout);
            if (0 == ret)
            {
                inputFlag = 1;
            }
        }

        if (1 == inputFlag)
        {
            if(0 == (ret = queueInput(timeout)))
            {
                inputFlag = 0;
            }
            else if (3 == ret)
            {
                ret = 0;
            }
        }

        return ret;
    }

    /**
     * Dequeues one encoded buffer and passes it to the source. Format changes and buffer-array
     * changes count as progress (0), and an empty queue returns 3. Returns -1 if the cached array
     * has no buffer at that index.
     */
    private int drainOutput(int timeout)
    {
        int ret = -1;
        int mIdx = codec.dequeueOutputBuffer(bufferInfo, timeout);
        if( mIdx == MediaCodec.INFO_TRY_AGAIN_LATER)
        {
            ret = 3;
        }
        else if ( mIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
            ret = 0;
        }
        else if ( mIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
        {
            // output buffers changed
            outputBuffers = codec.getOutputBuffers();
            ret = 0;
        }
        else
        {
            // The index refers to the codec's current output buffers, so this lookup relies on the
            // array being refreshed in the buffers-changed case.
            ByteBuffer outputFrame = outputBuffers[mIdx];

            if(outputFrame != null)
            {
                // Narrows the view to the valid encoded bytes; for example, offset 0 and size 371
                // give position 0 and limit 371.
                outputFrame.position(bufferInfo.offset);
                outputFrame.limit(bufferInfo.offset + bufferInfo.size);

                if (dumper != null)
                {
                    dumper.dumpAac(outputFrame, bufferInfo.offset, bufferInfo.size);
                }

                long ts = 0;
                int flags = 0;
                // Each later frame takes the next timestamp from the source with flags 2, so the
                // source supplies exactly one value per frame after the first.
                if (firstFrame)
                {
                    ts = 0;
                    firstFrame = false;
                    flags = 1;
                }
                else
                {
                    ts = source.getPresentationTime();
                    flags = 2;
                }
                source.writeOutput(
                        outputFrame,
                        bufferInfo.offset,
                        bufferInfo.size,
                        ts,
                        flags);

                mOutCount += bufferInfo.size;
                // The buffer is released only after writeOutput, since the codec may reuse it once
                // it is released.
                codec.releaseOutputBuffer(mIdx, false);

                if(false == firstProduceLogged)
                {
                    firstProduceLogged = true;
                    Logger2.info(TAG, "20151016 first produce aac time " + System.currentTimeMillis());
                }

                ret = 0;
            }
            else
            {
                Logger2.error(TAG, "outputFrame == null");
            }
        }

        return ret;
    }

    private int processOutput(int timeout)
    {
        int ret = 0;

        if (0 == outputFlag)
        {
            ret = drainOutput(timeout);
        }

        return ret;
    }

    private void resetState()
    {
        inputFlag = 0;
        outputFlag = 0;
    }

    /**
     * Runs one feed-then-drain pass, where do/while(false) lets break skip the drain. A failed
     * feed (-1) or end of stream (1) returns at once. Otherwise the drain's result is returned, so
     * a 3 from an empty input queue is overwritten and output is still drained. An
     * IllegalStateException from the codec becomes -1.
     */
    private int step(int timeout)
    {
        int ret = -1;

        try {

            do  {

                ret = feedInput(timeout);
                if (-1 == ret)
                {
                    Logger2.error(TAG, "InputProc err");
                    break;
                }
                else if (0 == ret)
                {
                    // input queued, go on to drain output
                }
                else if (1 == ret)
                {
                    break;
                }

                ret = processOutput(timeout);
                if (-1 == ret)
                {
                    Logger2.error(TAG, "OutputProc err");
                    break;
                }

            }while(false);

        } catch (IllegalStateException e)
        {
            e.printStackTrace();
            ret = -1;
        }


        return ret;
    }

}
