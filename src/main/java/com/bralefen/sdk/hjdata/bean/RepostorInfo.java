/*
 * Parcelable holding a uid and a nickname, written and read in that order.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转发者
 */
public class RepostorInfo implements Parcelable {
    public String uid;
    public String nickname;

    public RepostorInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
    }

    /**
     * The read order must mirror writeToParcel, uid then nickname.
     */
    protected RepostorInfo(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
    }

    public static final Parcelable.Creator<RepostorInfo> CREATOR = new RepostorInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
