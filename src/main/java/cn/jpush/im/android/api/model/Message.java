/*
 * Getters expose both the body fields and the client state; only the send callback has a setter,
 * and getFromUser is left to subclasses.
 */
package cn.jpush.im.android.api.model;

import com.google.gson.annotations.SerializedName;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/**
 * A message in a conversation. The serialized fields are the message body the server carries
 * (ver, target_*, from_*, create_time, content_type, content); the rest is kept by the client.
 */
public abstract class Message {
    @SerializedName("ver")
    protected Integer version = 1;
    @SerializedName("target_type")
    protected ConversationType targetType;
    @SerializedName("target_id")
    protected String targetID;
    @SerializedName("target_appkey")
    protected String targetAppKey;
    @SerializedName("target_name")
    protected String targetName;
    @SerializedName("from_id")
    protected String fromID;
    @SerializedName("from_appkey")
    protected String fromAppKey;
    @SerializedName("from_name")
    protected String fromName;
    @SerializedName("create_time")
    protected long createTime;
    /**
     * The body names the content kind as a string; getContentType returns the separate transient
     * enum field instead.
     */
    @SerializedName("content_type")
    protected String contentTypeName;
    /**
     * Kept as an untyped JSON tree; the parsed content object is held separately in the transient
     * content field.
     */
    @SerializedName("content")
    protected com.google.gson.JsonElement contentJson;

    /**
     * transient keeps Gson from reading or writing these fields, so none of this client state
     * enters the body.
     */
    protected transient int _id;
    /**
     * Starts at 0 rather than null, so getServerMessageId returns 0 until a value is assigned.
     */
    protected transient Long serverMessageId = 0L;
    protected transient MessageDirect direct;
    /**
     * volatile so a status written on one thread is seen by readers on other threads; every
     * message starts as created.
     */
    protected transient volatile MessageStatus status = MessageStatus.created;
    protected transient ContentType contentType;
    protected transient MessageContent content;
    protected transient Object targetInfo;
    /**
     * Not serialized; null until setOnSendCompleteCallback is called.
     */
    protected transient BasicCallback onSendCompleteCallback;

    public int getId() {
        return _id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public String getTargetID() {
        return targetID;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getFromID() {
        return fromID;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public String getFromName() {
        return fromName;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return contentType;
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

    public BasicCallback getOnSendCompleteCallback() {
        return onSendCompleteCallback;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendCompleteCallback = callback;
    }

    public abstract UserInfo getFromUser();
}
