/*
 * Holds a stream-status interval control value, readable only through its getter.
 */
package com.qihoo.livecloud.tools;

/**
 * 云控参数
 *
 */
public class CloudControlPublisher {
    private int mStreamStatusInterval;

    public int getStreamStatusInterval() {
        return mStreamStatusInterval;
    }
}
