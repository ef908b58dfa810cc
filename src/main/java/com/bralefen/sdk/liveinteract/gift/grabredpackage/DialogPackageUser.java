/*
 * One receiver of a red packet, with uid, amount received, comment, nickname and avatar URL. It is
 * parcelable so it can travel inside DialogPackageInfoBean's receiver list, and GrabPackageDialog
 * uses t_uid to remove duplicates.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogPackageUser implements Parcelable{

    String t_uid;
    int amount;
    String t_comment;
    String nickname;
    String icon;

    public DialogPackageUser(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // It has no base class, so only its own five fields are written. They go in the same order
        // the Parcel constructor reads them, and both methods must change together.
        dest.writeString(this.t_uid);
        dest.writeInt(this.amount);
        dest.writeString(this.t_comment);
        dest.writeString(this.nickname);
        dest.writeString(this.icon);
    }

    protected DialogPackageUser(Parcel in) {
        this.t_uid = in.readString();
        this.amount = in.readInt();
        this.t_comment = in.readString();
        this.nickname = in.readString();
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<DialogPackageUser> CREATOR = new DialogPackageUserCreator();
}
