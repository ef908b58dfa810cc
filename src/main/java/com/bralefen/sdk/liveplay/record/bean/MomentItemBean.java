/*
 * Carries one moment item as a Parcelable: identifiers, avatar and cover strings, a record time
 * and counters. MomentBean rebuilds its item list through this class's CREATOR. writeToParcel and
 * the Parcel constructor share one field order (uid, videoid, avatar, recordtime, cover, watches,
 * praises, is_best), which any change must keep identical on both sides.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MomentItemBean implements Parcelable {
    public String uid;
    public String videoid;
    public String avatar;
    public long recordtime;
    public String cover;
    public int watches;
    public int praises;
    /**
     * is_best is written and read as a plain int like the counters; this class gives its values no
     * meaning.
     */
    public int is_best;

    @Override
    public String toString() {
        return "MomentItemBean{" +
                "uid='" + uid + '\'' +
                ", videoid='" + videoid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", recordtime=" + recordtime +
                ", cover='" + cover + '\'' +
                ", watches=" + watches +
                ", praises=" + praises +
                ", is_best=" + is_best +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.videoid);
        dest.writeString(this.avatar);
        // recordtime is the only long, so writeLong here must pair with readLong; mixing widths
        // would misalign every field after it.
        dest.writeLong(this.recordtime);
        dest.writeString(this.cover);
        dest.writeInt(this.watches);
        dest.writeInt(this.praises);
        dest.writeInt(this.is_best);
    }

    public MomentItemBean() {
    }

    protected MomentItemBean(Parcel in) {
        this.uid = in.readString();
        this.videoid = in.readString();
        this.avatar = in.readString();
        this.recordtime = in.readLong();
        this.cover = in.readString();
        this.watches = in.readInt();
        this.praises = in.readInt();
        this.is_best = in.readInt();
    }

    public static final Parcelable.Creator<MomentItemBean> CREATOR = new MomentItemBeanCreator();
}
