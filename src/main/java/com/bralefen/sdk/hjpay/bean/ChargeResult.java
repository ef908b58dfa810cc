/*
 * Carries the outcome of a charge as a success flag and a numeric amount, and packs both into a
 * Parcel in that order.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeResult implements Parcelable {

    public boolean success;
    public long amount;

    @Override
    public String toString() {
        return "ChargeResult{" +
                "success=" + success +
                ", amount=" + amount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes as one byte, 1 for true and 0 for false. The constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeLong(this.amount);
    }

    public ChargeResult() {
    }

    protected ChargeResult(Parcel in) {
        this.success = in.readByte() != 0;
        this.amount = in.readLong();
    }

    public static final Parcelable.Creator<ChargeResult> CREATOR = new ChargeResultCreator();
}
