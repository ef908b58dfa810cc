/*
 * Report event names as string constants, grouped into nested holder classes by feature, plus
 * enums for payment channel and status. The string value, not the constant name, is what a report
 * carries.
 */
package com.bralefen.sdk.hjbase.eventbus;

/**
 * 统计事件名，EventAgentWrapper 上报时使用
 */
public class Events {

    /**
     * Values are plain strings, so the compiler will not catch two events sharing one value. Keep
     * each value distinct.
     */
    public static final String SHARE_COPY_LINK = "share_copy_link";
    public static final String SHARE_FORWARD = "share_forward";
    public static final String VIDEO_OVER_SHARE = "video_over_share";
    public static final String SHARE_CONTENT_SUCESS = "share_content_success";
    public static final String SHARE_CONTENT_FAILED = "share_content_failed";
    public static final String SHARE_CONTENT_CANCEL = "share_content_cancel";
    public static final String LIVE_HUODONGBIAO = "live_huodongbiao";

    /**
     * Plain enums with no fields or text. Code that reports them must turn them into strings
     * itself.
     */
    public enum PaymentChannel {
        ALIPAY
    }

    public enum PaymentStatus {
        SUCCESS, PROCESSING, CANCEL, FAIL
    }

    public static class Payment {
        public static final String PAYMENT_EVENT = "payment_event";
    }

    public static class LivePlay {
        public static final String LIVEPLAY_WATCH_TIME = "liveplay_watch_time";
    }

    public static class Live {
        public static final String LIVE_LIVE_TIME = "live_live_time";
    }

    public static class Replay {
        public static final String REPLAY_WATCH_TIME = "replay_watch_time";
    }

    public static class SecretLive {
        public static final String SECRET_LIVE_LEVEL = "secret_live_level";
        public static final String SECRET_LIVE_PASSWORD = "secret_live_password";
        public static final String SECRET_LIVE_TICKET = "secret_live_ticket";
    }
}
