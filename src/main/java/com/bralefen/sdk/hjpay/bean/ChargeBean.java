/*
 * Holds a charge response made of a charge record and a nested result record, and carries it
 * across Android Parcels. BaseBean writes its part first and the two nested objects follow, and
 * the Parcel constructor reads them in that same order.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class ChargeBean extends BaseBean {
    public ChargeInfo charge_info;
    public HBXTInfo hbxt_info;


    @Override
    public String toString() {
        return "ChargeBean{" +
                "charge_info=" + charge_info +
                ", hbxt_info=" + hbxt_info +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Flags go as 0 here and are not forwarded from the caller. A null field is written as a
        // null marker and read back as null.
        dest.writeParcelable(this.charge_info, 0);
        dest.writeParcelable(this.hbxt_info, 0);
    }

    public ChargeBean() {
    }

    protected ChargeBean(Parcel in) {
        super(in);
        this.charge_info = in.readParcelable(ChargeInfo.class.getClassLoader());
        this.hbxt_info = in.readParcelable(HBXTInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChargeBean> CREATOR = new ChargeBeanCreator();
}
