/*
 * Parcelable bean holding a rank position, a score and an AuthorBean user, layered on whatever
 * BaseBean itself writes. The Parcel constructor reads the fields in the order writeToParcel
 * writes them: base fields first, then pos, score and user.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

public class MyRankBean extends BaseBean {
    public static final Parcelable.Creator<MyRankBean> CREATOR = new MyRankBeanCreator();
    public int pos;
    public int score;
    public AuthorBean user;


    public MyRankBean() {
    }

    /**
     * Reads must mirror writeToParcel exactly, or every later field is read from the wrong offset.
     */
    protected MyRankBean(Parcel in) {
        super(in);
        this.pos = in.readInt();
        this.score = in.readInt();
        this.user = in.readParcelable(AuthorBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pos);
        dest.writeInt(this.score);
        dest.writeParcelable(this.user, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
