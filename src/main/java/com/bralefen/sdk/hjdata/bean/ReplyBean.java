/*
 * One reply carrying ids, text, a time string, nested author and quote Parcelables, and a blocked
 * flag that ReplyInfo sets when the author is on the block list. It is parcelled after the
 * BaseBean fields.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class ReplyBean extends BaseBean {
    public String pid;
    public String rid;
    public String content;
    public String addtime;
    public AuthorBean user;
    public QuoteBean quote;

    //屏蔽中的用户
    public boolean blocked = false;

    public ReplyBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: BaseBean data, four strings, user, quote,
     * then the blocked byte.
     */
    protected ReplyBean(Parcel in) {
        super(in);
        this.pid = in.readString();
        this.rid = in.readString();
        this.content = in.readString();
        this.addtime = in.readString();
        this.user = in.readParcelable(AuthorBean.class.getClassLoader());
        this.quote = in.readParcelable(QuoteBean.class.getClassLoader());
        this.blocked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pid);
        dest.writeString(this.rid);
        dest.writeString(this.content);
        dest.writeString(this.addtime);
        // Flags 0 are passed for the nested objects; a null user or quote is written as null and
        // comes back null.
        dest.writeParcelable(this.user, 0);
        dest.writeParcelable(this.quote, 0);
        // Stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ReplyBean> CREATOR = new ReplyBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
