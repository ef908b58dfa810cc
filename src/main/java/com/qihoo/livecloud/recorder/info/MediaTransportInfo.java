/*
 * Holds one read-only snapshot of media transport statistics. It has frame counts for audio and
 * for I, B and P video frames, split into sent, queued, dropped and received, plus byte totals,
 * timestamps, queue size, three threshold counters and the peer address. The class has no
 * constructor arguments and no setters, so each field keeps its initial value unless assigned by
 * means outside its own methods. Callers read values through the getters, or dump them all at once
 * with toString.
 */
package com.qihoo.livecloud.recorder.info;

import android.text.TextUtils;

public class MediaTransportInfo {
    /**
     * Frame counters are grouped by stage: sent, then queued, then dropped, then received. Each
     * stage has an audio counter and three video counters by frame type, and every stage but
     * received also has a seqFrames counter.
     */
    private int audio_frames_sent;
    private int video_Iframes_sent;
    private int video_Bframes_sent;
    private int video_Pframes_sent;
    private int seqFramesSent;
    private int audio_frames_queued;
    private int video_Iframes_queued;
    private int video_Bframes_queued;
    private int video_Pframes_queued;
    private int seqFramesQueued;
    private int audio_frames_dropped;
    private int video_Iframes_dropped;
    private int video_Bframes_dropped;
    private int video_Pframes_dropped;
    private int seqFramesDropped;
    private int audio_frames_recv;
    private int video_Iframes_recv;
    private int video_Bframes_recv;
    private int video_Pframes_recv;
    /**
     * Byte totals use long, unlike the int frame counters, so they can hold totals past the int
     * limit of about 2.1 billion.
     */
    private long bytes_sent;
    private long bytes_queued;
    private long bytes_dropped;
    /**
     * This is kept apart from bytes_dropped; nothing in this class derives one from the other.
     */
    private long bytes_dropped_in5sec;
    private long bytes_recv;
    private long start_frame_ab_ts;	// 当前首帧的绝对时间戳
    private long start_frame_pts;	// 当前首帧的相对时间戳
    private long last_frame_pts;	// 之前发送的最后一帧的相对时间戳
    private int queue_length;
    private long queue_bytes;
    /**
     * These are three independent counters; the class enforces no relation between them, such as
     * greater300ms not exceeding greater200ms.
     */
    private int greater100ms;
    private int greater200ms;
    private int greater300ms;
    private int port;				// 端口
    /**
     * The field starts as the empty string rather than null, so getIp reports the placeholder
     * address until a real value is present.
     */
    private String ip = "";			// IP 地址

    // Stat
    public int getAudio_frames_sent() {
        return audio_frames_sent;
    }

    public int getVideo_Iframes_sent() {
        return video_Iframes_sent;
    }

    public int getVideo_Bframes_sent() {
        return video_Bframes_sent;
    }

    public int getVideo_Pframes_sent() {
        return video_Pframes_sent;
    }

    public int getAudio_frames_queued() {
        return audio_frames_queued;
    }

    public int getVideo_Iframes_queued() {
        return video_Iframes_queued;
    }

    public int getVideo_Bframes_queued() {
        return video_Bframes_queued;
    }

    public int getVideo_Pframes_queued() {
        return video_Pframes_queued;
    }

    public int getAudio_frames_dropped() {
        return audio_frames_dropped;
    }

    public int getVideo_Iframes_dropped() {
        return video_Iframes_dropped;
    }

    public int getVideo_Bframes_dropped() {
        return video_Bframes_dropped;
    }

    public int getVideo_Pframes_dropped() {
        return video_Pframes_dropped;
    }

    public long getBytes_sent() {
        return bytes_sent;
    }

    public long getBytes_queued() {
        return bytes_queued;
    }

    public long getBytes_dropped() {
        return bytes_dropped;
    }

    public int getAudio_frames_recv() {
        return audio_frames_recv;
    }

    public int getVideo_Iframes_recv() {
        return video_Iframes_recv;
    }

    public int getVideo_Bframes_recv() {
        return video_Bframes_recv;
    }

    public int getVideo_Pframes_recv() {
        return video_Pframes_recv;
    }

    public long getBytes_recv() {
        return bytes_recv;
    }

    // Address
    public String getIp() {
        if (TextUtils.isEmpty(ip)) {
            return "0.0.0.0";
        }
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getSeqFramesSent() {
        return seqFramesSent;
    }

    public int getSeqFramesQueued() {
        return seqFramesQueued;
    }

    public int getSeqFramesDropped() {
        return seqFramesDropped;
    }

    public long getBytes_dropped_in5sec() {
        return bytes_dropped_in5sec;
    }

    public long getStart_frame_ab_ts() {
        return start_frame_ab_ts;
    }

    public long getStart_frame_pts() {
        return start_frame_pts;
    }

    public long getLast_frame_pts() {
        return last_frame_pts;
    }

    public int getQueue_length() {
        return queue_length;
    }

    public long getQueue_bytes() {
        return queue_bytes;
    }

    public int getGreater100ms() {
        return greater100ms;
    }

    public int getGreater200ms() {
        return greater200ms;
    }

    public int getGreater300ms() {
        return greater300ms;
    }

    @Override
    public String toString() {
        // This prints the raw ip field, not getIp, so an unset address shows as "ip=" with nothing
        // after it rather than 0.0.0.0.
        return "MediaTransportInfo [audio_frames_sent=" + audio_frames_sent
                + ", video_Iframes_sent=" + video_Iframes_sent
                + ", video_Bframes_sent=" + video_Bframes_sent
                + ", video_Pframes_sent=" + video_Pframes_sent
                + ", seqFramesSent=" + seqFramesSent
                + ", audio_frames_queued=" + audio_frames_queued
                + ", video_Iframes_queued=" + video_Iframes_queued
                + ", video_Bframes_queued=" + video_Bframes_queued
                + ", video_Pframes_queued=" + video_Pframes_queued
                + ", seqFramesQueued=" + seqFramesQueued + ", audio_frames_dropped="
                + audio_frames_dropped + ", video_Iframes_dropped="
                + video_Iframes_dropped + ", video_Bframes_dropped="
                + video_Bframes_dropped + ", video_Pframes_dropped="
                + video_Pframes_dropped + ", seqFramesDropped="
                + seqFramesDropped + ", audio_frames_recv=" + audio_frames_recv
                + ", video_Iframes_recv=" + video_Iframes_recv
                + ", video_Bframes_recv=" + video_Bframes_recv
                + ", video_Pframes_recv=" + video_Pframes_recv + ", bytes_sent="
                + bytes_sent + ", bytes_queued=" + bytes_queued
                + ", bytes_dropped=" + bytes_dropped
                + ", bytes_dropped_in5sec=" + bytes_dropped_in5sec
                + ", bytes_recv=" + bytes_recv + ", start_frame_ab_ts="
                + start_frame_ab_ts + ", start_frame_pts=" + start_frame_pts
                + ", last_frame_pts=" + last_frame_pts + ", queue_length="
                + queue_length + ", queue_bytes=" + queue_bytes
                + ", greater100ms=" + greater100ms + ", greater200ms=" + greater200ms
                + ", greater300ms=" + greater300ms + ", ip=" + ip
                + ", port=" + port + "]";
    }
}
