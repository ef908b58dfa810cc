/*
 * Holds an error code, a description and a nested result for one charge, and passes them through a
 * Parcel with the nested result written last.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class H5ChargeResultHbxtInfo implements Parcelable {
    /**
     * sn is a long here, while HBXTInfo keeps a field of the same name as a string, so the Parcel
     * layouts of the two classes are not interchangeable.
     */
    public long sn;
    public int err;
    public String desc;
    public H5ChargeResultHbxtResInfo res;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.sn);
        dest.writeInt(this.err);
        dest.writeString(this.desc);
        dest.writeParcelable(this.res, flags);
    }

    public H5ChargeResultHbxtInfo() {
    }

    protected H5ChargeResultHbxtInfo(Parcel in) {
        this.sn = in.readLong();
        this.err = in.readInt();
        this.desc = in.readString();
        this.res = in.readParcelable(H5ChargeResultHbxtResInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<H5ChargeResultHbxtInfo> CREATOR = new H5ChargeResultHbxtInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
