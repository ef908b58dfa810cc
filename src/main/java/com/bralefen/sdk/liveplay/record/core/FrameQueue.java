/*
 * A bounded first-in, first-out queue between the side that captures frames and the side that
 * takes them; both methods lock the instance, so they may be called from different threads.
 */
package com.bralefen.sdk.liveplay.record.core;

import java.util.ArrayDeque;

/**
 * 直播流里截到的帧（RecordManager.FrameInfo）排队等取；最多留 CAPACITY 帧，满了丢弃并回收最旧的。
 */
public class FrameQueue {

    static final int CAPACITY = 30;

    private final ArrayDeque<RecordManager.FrameInfo> frames = new ArrayDeque<>();

    public synchronized void enqueue(RecordManager.FrameInfo frame) {
        if (frames.size() >= CAPACITY) {
            // Dropping the oldest frame keeps the newest 30: with 30 queued, the 31st recycles the
            // head before it is added.
            frames.pollFirst().recycle();
        }
        frames.addLast(frame);
    }

    /** @return 最早的一帧，没有时为 null；用完由取者 recycle() */
    public synchronized RecordManager.FrameInfo dequeue() {
        return frames.pollFirst();
    }
}
