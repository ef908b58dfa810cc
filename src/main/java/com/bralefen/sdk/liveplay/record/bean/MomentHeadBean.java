/*
 * Carries the header of a moment as a Parcelable: an author object, publish-time and location
 * strings, and a small-video count. Fields are written and read in the same order: userInfo,
 * publishtime, location, smallvideos.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

public class MomentHeadBean implements Parcelable {
    public AuthorBean userInfo;
    public String publishtime;
    public String location;
    public int smallvideos;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.publishtime);
        dest.writeString(this.location);
        dest.writeInt(this.smallvideos);
    }

    public MomentHeadBean() {
    }

    protected MomentHeadBean(Parcel in) {
        // The author is read with AuthorBean's class loader so its creator can be found, and a
        // null author written by writeParcelable comes back as null.
        this.userInfo = in.readParcelable(AuthorBean.class.getClassLoader());
        this.publishtime = in.readString();
        this.location = in.readString();
        this.smallvideos = in.readInt();
    }

    public static final Parcelable.Creator<MomentHeadBean> CREATOR = new MomentHeadBeanCreator();

    @Override
    public String toString() {
        return "MomentHeadBean{" +
                "userInfo=" + userInfo +
                ", publishtime='" + publishtime + '\'' +
                ", location='" + location + '\'' +
                ", smallvideos=" + smallvideos +
                '}';
    }
}
