/*
 * Holds an error code, a description and a nested HBXTRes for one charge. They go through a Parcel
 * in the order sn, err, desc, res, and the constructor reads them in the same order.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HBXTInfo implements Parcelable {
    public String sn;
    public int err;
    public String desc;
    public HBXTRes res;

    @Override
    public String toString() {
        return "HBXTInfo{" +
                "sn='" + sn + '\'' +
                ", err=" + err +
                ", desc='" + desc + '\'' +
                ", res=" + res +
                '}';
    }

    public HBXTInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sn);
        dest.writeInt(this.err);
        dest.writeString(this.desc);
        // The nested result is written with its class name and flags of 0. A null res is read back
        // as null, and HBXTRes's class loader is used to find the class.
        dest.writeParcelable(this.res, 0);
    }

    protected HBXTInfo(Parcel in) {
        this.sn = in.readString();
        this.err = in.readInt();
        this.desc = in.readString();
        this.res = in.readParcelable(HBXTRes.class.getClassLoader());
    }

    public static final Parcelable.Creator<HBXTInfo> CREATOR = new HBXTInfoCreator();
}
