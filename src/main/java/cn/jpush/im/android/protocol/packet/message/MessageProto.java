/*
 * Extends PushMessage with a header and message info built from the same arguments. Notification
 * is always left on. The header wraps the body bytes the superclass encoded, and MessageInfo
 * repeats the body string, the content type and the message id.
 */
package cn.jpush.im.android.protocol.packet.message;

import cn.jpush.im.android.protocol.im.push.PushMessage;

/** A pushed message as the connection delivers it: the PushMessage with its header and message info. */
public final class MessageProto extends PushMessage {
    private final MessageHeader header;
    private final MessageInfo messageInfo;

    public MessageProto(long fromUid, long createTime, long messageId, String contentType, String body) {
        super(fromUid, createTime, messageId, body, false);
        // This runs after super, so getContent() already holds the encoded body; the header and
        // the content share that ByteString.
        this.header = new MessageHeader(getContent().getBody());
        this.messageInfo = new MessageInfo(contentType, body, messageId);
    }

    public MessageHeader getHeader() {
        return header;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public static final class MessageInfo {
        private final String msgType;
        private final String msgBody;
        private final long msgId;

        MessageInfo(String msgType, String msgBody, long msgId) {
            this.msgType = msgType;
            this.msgBody = msgBody;
            this.msgId = msgId;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getMsgBody() {
            return msgBody;
        }

        public long getMsgId() {
            return msgId;
        }
    }
}
