/*
 * Records the timestamp of the first capture frame that is not filtered out as a header, and
 * ignores later frames until reset. onCapture stores that timestamp under a lock, and
 * getCaptureTime reads it.
 */
package com.alvotec;

import com.ralrito.log.Logger2;

/**
 * 记录第一帧采集时间
 */
public class CaptureSyncTimer {

    private final static String LOG_TAG = "CapSyncTime";

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    private long firstCaptureTime = 0;
    private volatile boolean captureSynced = false;

    private Object syncLock = new Object();


    public int onCapture(long timestamp, int frametype, int flags) {
        if (captureSynced) {
            return 0;
        }
        // Audio frames with flags equal to 1 and video frames without the bit value 8 are skipped.
        // Frames of any other type are not filtered.
        if (frametype == TYPE_AUDIO) {
            if (flags == 1) {
                Logger2.info(LOG_TAG, "audio header return");
                return 0;
            }
        } else if (frametype == TYPE_VIDEO) {
            if ((flags & 8) == 0) {
                Logger2.info(LOG_TAG, "video header return");
                return 0;
            }
        }
        synchronized (syncLock) {
            // Second check under the lock: two threads can both pass the unlocked check, and only
            // the first one in stores its timestamp.
            if (captureSynced) {
                return 0;
            }

            {
                firstCaptureTime = timestamp;
                captureSynced = true;

                Logger2.info(LOG_TAG, "first cap time " + firstCaptureTime);
            }
        }
        return 0;
    }


    public long getCaptureTime() {
        // Returns -1 until a frame is recorded, and again after reset.
        if (!captureSynced) {
            return -1;
        } else {
            return firstCaptureTime;
        }
    }

    public int reset() {
        firstCaptureTime = 0;
        captureSynced = false;
        return 0;
    }

    public int release() {
        reset();
        syncLock = null;
        return 0;
    }

}
