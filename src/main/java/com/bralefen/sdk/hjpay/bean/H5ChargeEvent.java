/*
 * Carries a single success flag and passes it through a Parcel as one byte, 1 for true and 0 for
 * false. Reading treats any non-zero byte as true.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class H5ChargeEvent implements Parcelable {

    public boolean success;


    @Override
    public String toString() {
        return "H5ChargeEvent{" +
                "success=" + success +
                '}';
    }

    public H5ChargeEvent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    protected H5ChargeEvent(Parcel in) {
        this.success = in.readByte() != 0;
    }

    public static final Parcelable.Creator<H5ChargeEvent> CREATOR = new H5ChargeEventCreator();
}
