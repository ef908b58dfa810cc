/*
 * Fixed-size ring of long timestamps. allocate sizes and clears it, push writes at writeIndex, and
 * pop reads at readIndex, each index wrapping to 0 at capacity. reset drops the array, so allocate
 * must run again before the next push or pop.
 */
package com.norratro;

class TimestampQueue {

    private static final int DEFAULT_SIZE = 100;
    private static final String TAG = "audTimeCtrl";

    private long[] buffer = null;
    private int writeIndex = 0;
    private int readIndex = 0;
    private int capacity = 0;
    private long pushCount = 0;
    private long popCount = 0;

    public TimestampQueue() {

    }

    public int allocate(int size) {
        int ret = 0;
        if (size <= 0) {
            // Zero or a negative size falls back to 100 slots.
            size = DEFAULT_SIZE;
        }

        this.capacity = size;
        this.buffer = new long[this.capacity];
        if (null == this.buffer) {
            ret = -1;
        } else {
            this.writeIndex = 0;
            this.readIndex = 0;
            this.pushCount = 0;
            this.popCount = 0;
        }
        return ret;
    }

    public int push(long timestamp) {
        this.buffer[this.writeIndex] = timestamp;
        this.writeIndex++;
        // With capacity 3, the third push moves writeIndex from 2 back to 0.
        if (this.writeIndex >= this.capacity) {
            this.writeIndex = 0;
        }
        this.pushCount++;
        return 0;
    }

    public long pop() {
        long ret = this.buffer[this.readIndex];
        this.readIndex++;
        if (this.readIndex >= this.capacity) {
            this.readIndex = 0;
        }
        this.popCount++;
        return ret;
    }

    public int reset() {
        this.writeIndex = 0;
        this.readIndex = 0;
        this.pushCount = 0;
        this.popCount = 0;
        this.buffer = null;
        return 0;
    }
}
