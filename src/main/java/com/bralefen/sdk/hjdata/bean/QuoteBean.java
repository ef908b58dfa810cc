/*
 * Parcelable holding a quoted item's id, deleted flag, text and nested author, written and read in
 * the same four-step order.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuoteBean implements Parcelable {
    public String qid;
    public boolean deleted;
    public String content;
    public AuthorBean user;

    public QuoteBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qid);
        // The boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, 0);
    }

    protected QuoteBean(Parcel in) {
        this.qid = in.readString();
        this.deleted = in.readByte() != 0;
        this.content = in.readString();
        // Passing AuthorBean's class loader lets the nested Parcelable's class be resolved; a null
        // user written here reads back as null.
        this.user = in.readParcelable(AuthorBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuoteBean> CREATOR = new QuoteBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
