/*
 * Holds an order id, a status and a cdo string for a nested result, and writes them to a Parcel as
 * string, int, string.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class H5ChargeResultHbxtResInfo implements Parcelable {
    public String order_id;
    public int status;
    public String cdo;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // order_id comes before status here, the reverse of HBXTRes, so the constructor's read
        // order follows this class and not that one.
        dest.writeString(this.order_id);
        dest.writeInt(this.status);
        dest.writeString(this.cdo);
    }

    public H5ChargeResultHbxtResInfo() {
    }

    protected H5ChargeResultHbxtResInfo(Parcel in) {
        this.order_id = in.readString();
        this.status = in.readInt();
        this.cdo = in.readString();
    }

    public static final Parcelable.Creator<H5ChargeResultHbxtResInfo> CREATOR = new H5ChargeResultHbxtResInfoCreator();
}
