/*
 * Pairs a success flag with a PartnerChargeInfoBean record and carries both through a Parcel,
 * first the flag as one byte and then the record as a nested Parcelable.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PartnerChargeDataBean implements Parcelable {
    public boolean success;
    public PartnerChargeInfoBean info;

    @Override
    public String toString() {
        return "PartnerChargeDataBean{" +
                "success=" + success +
                ", info=" + info +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.info, flags);
    }

    public PartnerChargeDataBean() {
    }

    protected PartnerChargeDataBean(Parcel in) {
        this.success = in.readByte() != 0;
        // A null info written by writeParcelable is read back as null.
        this.info = in.readParcelable(PartnerChargeInfoBean.class.getClassLoader());
    }

    /**
     * Creator resolves to Parcelable.Creator because the class implements Parcelable, so no
     * qualifier is needed.
     */
    public static final Creator<PartnerChargeDataBean> CREATOR = new PartnerChargeDataBeanCreator();
}
