/*
 * Pulls player audio out of native code and hands it to an AudioDataListener on a worker thread.
 * startQuery needs a non-negative type and a callback, opens the native session with
 * BeingQueryMedia, then starts QueryThread and waits until it runs. The thread polls
 * QueryPlayerAAC into one reused 16 KiB direct buffer and passes each result to the listener, with
 * bufferSize, formatType and baseTime read from the outer instance. stop and release both stop the
 * thread and then call CloseQueryMedia.
 */
package com.norratro;

import android.os.Environment;

import com.interf.AudioDataListener;
import com.ralrito.util.Logger2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class audioPlayerQuery {
    private static final String TAG = "audioPlayerQuery";
    public int queryType = 0;
    private QueryThread queryThread = null;
    private AudioDataListener callback = null;
    private int channels = 0;
    private int frameLength = 0;
    private boolean dumpEnabled = false;
    private FileOutputStream outStream = null;
    private FileOutputStream inStream = null;

    /**
     * Read by QueryThread on every packet as the length, format flag and base time passed to the
     * callbacks.
     */
    private int bufferSize = 0;
    private int formatType = 0;
    private long baseTime = 0;

    public audioPlayerQuery() {

    }

    public void setCallback(AudioDataListener callback) {
        this.callback = callback;
    }

    /**
     * Acts only while dumpEnabled is true: on the first call it opens a file named from the
     * current time in milliseconds, then appends size bytes of data; any IOException is rethrown
     * unchecked.
     */
    private void dumpOutput(byte[] data, int size) {
        try {
            if (!this.dumpEnabled) {
                return;
            }
            if (null == outStream) {
                String pathName = Environment.getExternalStorageDirectory() + "/"
                        + System.currentTimeMillis() + "_out_" + ".pcm";
                outStream = new FileOutputStream(pathName);
            }

            if (null != outStream) {
                try {
                    outStream.write(data, 0, size);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);

        }
    }

    /**
     * Same steps as dumpOutput, but into a separate "_in_" file held in inStream.
     */
    private void dumpInput(byte[] data, int size) {
        try {
            if (!this.dumpEnabled) {
                return;
            }
            if (null == inStream) {
                String pathName = Environment.getExternalStorageDirectory() + "/"
                        + System.currentTimeMillis() + "_in_" + ".pcm";
                inStream = new FileOutputStream(pathName);
            }

            if (null != inStream) {
                try {
                    inStream.write(data, 0, size);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void stopQuery() {
        if (null != this.queryThread) {
            try {
                // requestStop ends the loop at its next check, and interrupt wakes the 5 ms sleep,
                // which breaks the loop; once join returns, CloseQueryMedia runs after polling has
                // stopped.
                this.queryThread.requestStop();
                this.queryThread.interrupt();
                this.queryThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Logger2.info(TAG, "player query stop");
        CloseQueryMedia();
    }

    public void stop() {
        this.stopQuery();
    }

    public void release() {
        this.stopQuery();
    }

    public int startQuery(int querytype, int option) {
        int nRet = 0;
        setQueryType(querytype);

        // queryType is stored before this check, so a rejected negative type still replaces it.
        if (querytype < 0) {
            return -1;
        }

        if (null == this.callback) {
            return -1;
        }

        nRet = BeingQueryMedia(option, System.currentTimeMillis());

        if (nRet >= 0) {
            this.queryThread = new QueryThread(callback, this.queryType);
            this.queryThread.start();

            // Busy-waits in 1 ms steps until run() sets isStarted; an interrupt ends the wait
            // early and the method returns anyway.
            while (!this.queryThread.isRunning()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } else {
            Logger2.error(TAG, "BeingQueryMedia fail");
        }

        return nRet;
    }

    public class QueryThread extends Thread {
        private boolean isStarted = false;
        private boolean stopRequested = false;
        private boolean isFinished = false;

        private ByteBuffer queryData = null;
        private ByteBuffer pcmData = null;

        private AudioDataListener callback = null;
        public int queryType = 0;

        public QueryThread(AudioDataListener l, int type) {
            this.callback = l;
            this.queryType = type;

            queryData = ByteBuffer.allocateDirect(16384);
        }

        public ByteBuffer getPcmBuffer() {
            return pcmData;
        }

        public boolean isRunning() {
            return isStarted;
        }

        public void requestStop() {
            stopRequested = true;
        }

        public boolean isEnded() {
            return isFinished;
        }

        @Override
        public void run() {
            isStarted = true;

            while (!stopRequested) {
                int ret = QueryPlayerAAC(queryData);
                // A negative result reports error -2 and ends the thread; 3 means nothing is
                // ready, so the thread sleeps 5 ms and polls again; any other value means a packet
                // is in queryData.
                if (ret < 0) {
                    callback.onError(-2);
                    break;
                }
                if (ret == 3) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                // With formatType 1, bufferSize bytes are copied from queryData into a new direct
                // buffer for onPacketCopy. Both buffers are rewound so onPacket still sees
                // queryData from its start. A bufferSize of 0 copies nothing and skips
                // onPacketCopy.
                if (audioPlayerQuery.this.formatType == 1) {
                    pcmData = ByteBuffer.allocateDirect(audioPlayerQuery.this.bufferSize);
                    byte[] tt = new byte[pcmData.capacity()];
                    queryData.get(tt);
                    pcmData.put(tt);
                    ((Buffer) pcmData).rewind();
                    ((Buffer) queryData).rewind();
                    if (audioPlayerQuery.this.bufferSize > 0)
                        callback.onPacketCopy(pcmData, audioPlayerQuery.this.bufferSize);
                }

                ret = callback.onPacket(queryData, audioPlayerQuery.this.bufferSize, audioPlayerQuery.this.baseTime,
                        audioPlayerQuery.this.formatType);
                // A negative listener result ends the thread without calling onError.
                if (ret < 0) {
                    break;
                }
            }
        }

    }

    private void setQueryType(int querytype) {
        this.queryType = querytype;
    }

    public native int QueryPlayerAAC(ByteBuffer buffer);

    public native int BeingQueryMedia(int option, long timeStamp);

    public native int CloseQueryMedia();
}
