package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final int id;
    private final ConversationType targetType;
    private final String targetID;
    private final Object targetInfo;
    private final String fromAppKey;
    private final MessageContent content;
    private final MessageDirect direct;
    private final long createTime;
    private volatile MessageStatus status;
    private transient BasicCallback onSendCompleteCallback;

    Message(int id, Conversation conv, String fromAppKey, MessageContent content, MessageDirect direct,
            MessageStatus status) {
        this.id = id;
        this.targetType = conv.getType();
        this.targetID = conv.getTargetId();
        this.targetInfo = conv.getTargetInfo();
        this.fromAppKey = fromAppKey;
        this.content = content;
        this.direct = direct;
        this.status = status;
        this.createTime = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public String getTargetID() {
        return targetID;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendCompleteCallback;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendCompleteCallback = callback;
    }
}
