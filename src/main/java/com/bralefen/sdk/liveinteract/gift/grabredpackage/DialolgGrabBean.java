/*
 * Holds a grab result, with fields sender, amount, feedid, sn, a nickname, an icon and a comment.
 * It writes them to a Parcel after BaseBean's fields, and DialogGrabBeanCreator serves as its
 * CREATOR.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class DialolgGrabBean extends BaseBean {

    public DialolgGrabBean(){}

    long sender;
    int amount;
    long feedid;
    long sn;
    String mUserNickname;
    String mUserIcon;
    String mstrComment;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the base fields come a long, an int, two longs and three strings. The Parcel
        // constructor reads this exact sequence, and any mismatch shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.sender);
        dest.writeInt(this.amount);
        dest.writeLong(this.feedid);
        dest.writeLong(this.sn);
        dest.writeString(this.mUserNickname);
        dest.writeString(this.mUserIcon);
        dest.writeString(this.mstrComment);
    }

    protected DialolgGrabBean(Parcel in) {
        super(in);
        this.sender = in.readLong();
        this.amount = in.readInt();
        this.feedid = in.readLong();
        this.sn = in.readLong();
        this.mUserNickname = in.readString();
        this.mUserIcon = in.readString();
        this.mstrComment = in.readString();
    }

    public static final Parcelable.Creator<DialolgGrabBean> CREATOR = new DialogGrabBeanCreator();
}
