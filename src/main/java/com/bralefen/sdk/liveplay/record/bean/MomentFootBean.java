/*
 * Carries three counters for the end of a moment (watches, praises and duration) as a Parcelable.
 * The write and read methods both use the order watches, praises, duration, so any new field must
 * be added at the same position in both, or later values shift into the wrong fields.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MomentFootBean implements Parcelable {
    public int watches;
    public int praises;
    public int duration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.watches);
        dest.writeInt(this.praises);
        dest.writeInt(this.duration);
    }

    public MomentFootBean() {
    }

    protected MomentFootBean(Parcel in) {
        this.watches = in.readInt();
        this.praises = in.readInt();
        this.duration = in.readInt();
    }

    public static final Parcelable.Creator<MomentFootBean> CREATOR = new MomentFootBeanCreator();

    @Override
    public String toString() {
        return "MomentFootBean{" +
                "watches=" + watches +
                ", praises=" + praises +
                ", duration=" + duration +
                '}';
    }
}
