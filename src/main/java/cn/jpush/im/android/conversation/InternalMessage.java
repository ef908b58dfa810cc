/*
 * Extends Message with setters for its stored and server state and with client-only fields marked
 * transient, which Gson skips when getSerializedJson turns the message into its body. A new
 * outgoing message is built with the long constructor and then init, which takes the content type
 * from the content. A stored message is rebuilt from JSON and then has its columns set back
 * through the setters. The at-list helpers tell whether the message mentions everyone or the
 * current user.
 */
package cn.jpush.im.android.conversation;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.List;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.conversation2.UserCache;

/** The SDK's message: the body the server carries plus what the client keeps about it. */
public class InternalMessage extends Message {
    /**
     * One shared Gson instance; it leaves out transient fields, so msgId, rawJson, displayName,
     * atList, sendingOptions and the other fields below stay out of the body.
     */
    private static final Gson GSON = new Gson();

    public transient String msgId;
    public transient String rawJson;
    private transient String displayName;
    private transient List<Long> atList;
    private transient Integer customFromNameFlag = 0;
    private transient long senderUserInfoMTime;
    private transient MessageSendingOptions sendingOptions = new MessageSendingOptions();

    public InternalMessage() {
    }

    /**
     * Sets addressing, content and the at-list only; status, content type and ids stay unset until
     * init and the id setters run.
     */
    public InternalMessage(MessageDirect direct, MessageContent content, String fromId, String fromAppKey,
                           String fromName, String targetId, String targetAppKey, String targetName,
                           ConversationType targetType, List<Long> atList) {
        this.direct = direct;
        this.content = content;
        this.fromID = fromId;
        this.fromAppKey = fromAppKey;
        this.fromName = fromName;
        this.targetID = targetId;
        this.targetAppKey = targetAppKey;
        this.targetName = targetName;
        this.targetType = targetType;
        this.atList = atList;
    }

    /** A new message: its content's type, and status created. */
    public void init() {
        // content must be set before init, since its type is read here; contentTypeName repeats
        // that type as the enum's text.
        contentType = content.getContentType();
        contentTypeName = contentType.toString();
        status = MessageStatus.created;
    }

    public void setId(int id) {
        this._id = id;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setTargetType(ConversationType targetType) {
        this.targetType = targetType;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setFromAppKey(String fromAppKey) {
        this.fromAppKey = fromAppKey;
    }

    public void setCustomFromNameFlag(Integer flag) {
        this.customFromNameFlag = flag;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }

    public com.google.gson.jpush.JsonElement getContentJson() {
        // Wraps the parsed content JSON in the jpush JsonElement type, or returns null while
        // contentJson is unset.
        return contentJson == null ? null : new com.google.gson.jpush.JsonElement(contentJson);
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getVersion() {
        return version;
    }

    public MessageSendingOptions getSendingOptions() {
        return sendingOptions;
    }

    public void setSendingOptions(MessageSendingOptions sendingOptions) {
        this.sendingOptions = sendingOptions;
    }

    /** At-all is the list holding the single id 1. */
    public boolean isAtAll() {
        // Example: a list of exactly [1] is at-all; [1, 42] is not, even though it holds 1, and a
        // null list never is.
        return atList != null && atList.size() == 1 && atList.get(0) == 1L;
    }

    public boolean isAtMe() {
        // True when the current session's uid appears anywhere in the list, including alongside
        // other ids.
        return atList != null && atList.contains(UserSession.getUid());
    }

    public long getSenderUserInfoMTime() {
        return senderUserInfoMTime;
    }

    @Override
    public UserInfo getFromUser() {
        // Looked up in UserCache on each call, with fromID as the user name, so the result follows
        // the cache rather than a copy held by the message.
        return UserCache.getUserByName(fromID, fromAppKey);
    }

    /** The message body as the server carries it. */
    public String getSerializedJson() {
        // contentJson is rebuilt from the current content before serializing, so the body follows
        // any setContent call made since; a null content leaves contentJson null.
        contentJson = content == null ? null : JsonParser.parseString(content.toJson());
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return "InternalMessage{id=" + _id + ", serverId=" + serverMessageId + ", target=" + targetID
                + ", from=" + fromID + ", type=" + contentTypeName + ", status=" + status + "}";
    }
}
