/*
 * Holds a status, an order id and a cdo string, and carries them through a Parcel as int, string,
 * string. The constructor reads the same sequence, so reordering only one side would read the
 * status from string bytes.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HBXTRes implements Parcelable {
    public int status;
    public String order_id;
    public String cdo;

    @Override
    public String toString() {
        return "HBXTRes{" +
                "status=" + status +
                ", order_id='" + order_id + '\'' +
                ", cdo='" + cdo + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.order_id);
        dest.writeString(this.cdo);
    }

    public HBXTRes() {
    }

    protected HBXTRes(Parcel in) {
        this.status = in.readInt();
        this.order_id = in.readString();
        this.cdo = in.readString();
    }

    public static final Parcelable.Creator<HBXTRes> CREATOR = new HBXTResCreator();
}
