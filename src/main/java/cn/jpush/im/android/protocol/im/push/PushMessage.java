/*
 * Holds one server-pushed message in immutable form. The constructor encodes the body string as
 * UTF-8 bytes into Content and stores the no-notification flag in Options. Content also carries a
 * Notification whose values are fixed: custom text is never enabled, and title, text and at-prefix
 * always return the same empty ByteString.
 */
package cn.jpush.im.android.protocol.im.push;

import com.google.protobuf.jpush.ByteString;

/** A message the server pushes: sender uid, time, server id, the JSON body and how to notify. */
public class PushMessage {
    private final long fromUid;
    private final long createTime;
    private final long messageId;
    private final Content content;
    private final Options options;

    public PushMessage(long fromUid, long createTime, long messageId, String body, boolean noNotification) {
        this.fromUid = fromUid;
        this.createTime = createTime;
        this.messageId = messageId;
        // The body is encoded once here, and getContent().getBody() hands out these bytes.
        this.content = new Content(ByteString.copyFromUtf8(body));
        this.options = new Options(noNotification);
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getMessageId() {
        return messageId;
    }

    public Content getContent() {
        return content;
    }

    public Options getOptions() {
        return options;
    }

    public static final class Content {
        private final ByteString body;
        /**
         * Each Content gets its own Notification, but its getters keep no state and return
         * constants.
         */
        private final Notification notification = new Notification();

        Content(ByteString body) {
            this.body = body;
        }

        public ByteString getBody() {
            return body;
        }

        public Notification getNotification() {
            return notification;
        }
    }

    /** A sender's own notification text; none unless the sender set one. */
    public static final class Notification {
        /**
         * All three text getters share this instance and return it.
         */
        private static final ByteString EMPTY = ByteString.copyFromUtf8("");

        public boolean getCustomEnabled() {
            return false;
        }

        public ByteString getTitle() {
            return EMPTY;
        }

        public ByteString getText() {
            return EMPTY;
        }

        public ByteString getAtPrefix() {
            return EMPTY;
        }
    }

    public static final class Options {
        private final boolean noNotification;

        Options(boolean noNotification) {
            this.noNotification = noNotification;
        }

        /**
         * Returns the flag exactly as the constructor received it; nothing here changes it
         * afterwards.
         */
        public boolean getNoNotification() {
            return noNotification;
        }
    }
}
