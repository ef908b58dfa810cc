/*
 * Models one chat message, one-to-one or group, with its kind, delivery status, text, media links,
 * error code and group sender details. Type codes include content kinds 1 to 9, 101, redbag events
 * 501 to 503 and group commands 901 to 907. Status codes cover sending, success, failure, recall,
 * draft and reply, with 2xx codes for filtered or refused messages. Several getters turn null into
 * an empty string, and clone copies every field by hand. writeToParcel and the Parcel constructor
 * must keep the same field order, and MessageBeanCreator supplies that constructor to the
 * platform.
 */
package com.bralefen.sdk.imchat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageBean implements Parcelable {

    /**
     * Type codes are plain ints stored in type and returned unchecked. Within this class, only
     * getTextjson acts on them.
     */
    public static final int TYPE_UNKNOWN = 0;

    public static final int TYPE_TEXT = 1;// 文字/滑稽
    public static final int TYPE_AUDIO = 2;// 声音
    public static final int TYPE_IMAGE = 3;// 图片
    public static final int TYPE_VEDIO = 4;// 视频
    public static final int TYPE_REDBAG = 5;// 红包
    public static final int TYPE_GIFT = 6;// 礼物
    public static final int TYPE_SECRET_PASSWORD = 7;// 口令
    public static final int TYPE_BIG_EMOJI = 8;// 大表情

    /**
     * TYPE_GROUP is only a type value. isGroupMsg ignores type and looks at groupid alone.
     */
    public static final int TYPE_GROUP = 9;// 群组消息类型

    public static final int TYPE_FANGSAORAO = 101;// 防骚扰
    public static final int TYPE_OPEN_REDBAG = 501;// 抢红包
    public static final int TYPE_BACK_REDBAG = 502;// 退红包
    public static final int TYPE_FINISH_REDBAG = 503;// 领完红包

    /**
     * Group command codes 901 to 907 are ordinary type values here, and none gets special handling
     * in this class.
     */
    public static final int TYPE_GROUP_CREATE_GROUP = 901;//创建群聊
    public static final int TYPE_GROUP_MEMBER_JOIN = 902;//添加群成员
    public static final int TYPE_GROUP_KICK_MEMBER = 903;//删除群成员（踢人）
    public static final int TYPE_GROUP_DISMISS_GROUP = 904;//解散群组
    public static final int TYPE_GROUP_MODIFY_GROUP_NAME = 905;//修改群名称
    public static final int TYPE_GROUP_MEMBER_QUIT = 906;//群成员退群
    public static final int TYPE_GROUP_TALK_MSG = 907;//非指令群聊消息类型列表

    private int type = TYPE_TEXT;

    /**
     * status starts at 0, so a new message reads as STATUS_SENDING until it is set.
     */
    public static final int STATUS_SENDING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_RECALL = 3;
    public static final int STATUS_DRAFT = 4;// 草稿
    public static final int STATUS_REPLIED = 5;

    private int id;
    private boolean outgoing;
    private String content;
    private long date;
    private String uid;
    private String url1;
    private String url2;
    private int status;
    private boolean read;
    private String owner;
    private String desc;
    private String traceid;
    private String messageid;
    private String other;
    private String seqid;
    private String textjson;
    private int errorcode;


    /**
     * errorcode starts at ERR_DEFAULT (0). These values are only stored, never checked, in this
     * class.
     */
    public static final int ERR_BLACKED = 1615;
    public static final int ERR_REFUSED = 1628;
    public static final int ERR_DEFAULT = 0;

    //对方发送消息，我拉黑，云端过滤
    public static final int STATUS_FAIL_BLACKED = 201;
    //对方被我加入黑名单了
    public static final int STATUS_FAIL_BLACK = 202;
    //对方发送过来的骚扰信息
    public static final int STATUS_FAIL_RUBBISH = 203;
    //拒收非好友的消息
    public static final int STATUS_FAIL_NOT_FRIEND = 204;
    //不支持的消息类型
    public static final int STATUS_FAIL_NOT_SUPPORT = 205;

    /**
     * A non-empty groupid is what marks the message as a group message in isGroupMsg.
     */
    private String groupid;
    //群聊业务
    private String username;
    private String avatar;
    private String verifiedtype;

    /**
     * Leaves every field at its default except type, which starts at TYPE_TEXT.
     */
    public MessageBean() {

    }

    /**
     * Both null and "" count as not a group message.
     */
    public boolean isGroupMsg() {
        if (TextUtils.isEmpty(groupid)) {
            return false;
        } else {
            return true;
        }
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getMessageid() {
        return messageid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Never returns null: a null or empty url1 comes back as "", and the same holds for getUrl2
     * and getContent.
     */
    public String getUrl1() {
        if (TextUtils.isEmpty(url1)) {
            return "";
        } else {
            return url1;
        }
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        if (TextUtils.isEmpty(url2)) {
            return "";
        } else {
            return url2;
        }
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    /**
     * Static accessor for the same CREATOR instance that the platform finds by field name.
     */
    public static Parcelable.Creator<MessageBean> getCREATOR() {
        return CREATOR;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            return content;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * @param desc
     *            message text deliver to push
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setTextjson(String textjson) {
        this.textjson = textjson;
    }

    /**
     * For gift and redbag types (5, 6, 501, 502, 503), this returns url2 and ignores textjson. For
     * example, type 6 yields url2 even when textjson was set. Other types return textjson, which
     * may be null.
     */
    public String getTextjson() {
        if(type == TYPE_GIFT || type == TYPE_REDBAG || type == TYPE_OPEN_REDBAG || type == TYPE_BACK_REDBAG || type == TYPE_FINISH_REDBAG){
            return this.url2;
        }
        return textjson;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVerifiedtype() {
        return verifiedtype;
    }

    public void setVerifiedtype(String verifiedtype) {
        this.verifiedtype = verifiedtype;
    }

    /**
     * Builds a new instance through the no-arg constructor rather than Object.clone and copies
     * every field; strings are immutable, so sharing them is enough. A new field must be added
     * here, in toString, in writeToParcel and in the Parcel constructor, or copies and parcels
     * will lose it.
     */
    @Override
    public MessageBean clone(){
        MessageBean messageBean = new MessageBean();
        messageBean.id = this.id;
        messageBean.outgoing = this.outgoing;
        messageBean.content = this.content;
        messageBean.date = this.date;
        messageBean.uid = this.uid;
        messageBean.type = this.type;
        messageBean.url1 = this.url1;
        messageBean.url2 = this.url2;
        messageBean.status = this.status;
        messageBean.read = this.read;
        messageBean.owner = this.owner;
        messageBean.desc = this.desc;
        messageBean.traceid = this.traceid;
        messageBean.messageid = this.messageid;
        messageBean.other = this.other;
        messageBean.seqid = this.seqid;
        messageBean.textjson = this.textjson;
        messageBean.errorcode = this.errorcode;
        messageBean.groupid = this.groupid;
        messageBean.username = this.username;
        messageBean.avatar = this.avatar;
        messageBean.verifiedtype = this.verifiedtype;
        return messageBean;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "id=" + id +
                ", outgoing=" + outgoing +
                ", content='" + content + '\'' +
                ", date=" + date +
                ", uid='" + uid + '\'' +
                ", type=" + type +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", status=" + status +
                ", read=" + read +
                ", owner='" + owner + '\'' +
                ", desc='" + desc + '\'' +
                ", traceid='" + traceid + '\'' +
                ", messageid='" + messageid + '\'' +
                ", other='" + other + '\'' +
                ", seqid='" + seqid + '\'' +
                ", textjson='" + textjson + '\'' +
                ", errorcode=" + errorcode  +
                ", groupid='" + groupid + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", verifiedtype='" + verifiedtype + '\'' +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans arrive as bytes, where
     * any non-zero value is true. Reordering one side shifts every later field.
     */
    protected MessageBean(Parcel in) {
        id = in.readInt();
        outgoing = in.readByte() != 0;
        content = in.readString();
        date = in.readLong();
        uid = in.readString();
        type = in.readInt();
        url1 = in.readString();
        url2 = in.readString();
        status = in.readInt();
        read = in.readByte() != 0;
        owner = in.readString();
        desc = in.readString();
        traceid = in.readString();
        messageid = in.readString();
        other = in.readString();
        seqid = in.readString();
        textjson = in.readString();
        errorcode = in.readInt();
        groupid = in.readString();
        username = in.readString();
        avatar = in.readString();
        verifiedtype = in.readString();
    }

    /**
     * Delegates to MessageBeanCreator, which calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new MessageBeanCreator();

    /**
     * Returns 0 because the message holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as single bytes, 1 or 0, matching the != 0 test on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (outgoing ? 1 : 0));
        dest.writeString(content);
        dest.writeLong(date);
        dest.writeString(uid);
        dest.writeInt(type);
        dest.writeString(url1);
        dest.writeString(url2);
        dest.writeInt(status);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeString(owner);
        dest.writeString(desc);
        dest.writeString(traceid);
        dest.writeString(messageid);
        dest.writeString(other);
        dest.writeString(seqid);
        dest.writeString(textjson);
        dest.writeInt(errorcode);
        dest.writeString(groupid);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(verifiedtype);
    }
}
