/*
 * Holds a charge response made of a charge record and a nested result record. They are written
 * after BaseBean's fields and read back in the same order by the Parcel constructor.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class H5ChargeResult extends BaseBean {
    public H5ChargeResultChargeInfo charge_info;
    public H5ChargeResultHbxtInfo hbxt_info;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Unlike ChargeBean, the caller's flags are passed on to the nested objects. A null field
        // travels as a null marker and comes back as null.
        dest.writeParcelable(this.charge_info, flags);
        dest.writeParcelable(this.hbxt_info, flags);
    }

    public H5ChargeResult() {
    }

    protected H5ChargeResult(Parcel in) {
        super(in);
        this.charge_info = in.readParcelable(H5ChargeResultChargeInfo.class.getClassLoader());
        this.hbxt_info = in.readParcelable(H5ChargeResultHbxtInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<H5ChargeResult> CREATOR = new H5ChargeResultCreator();
}
