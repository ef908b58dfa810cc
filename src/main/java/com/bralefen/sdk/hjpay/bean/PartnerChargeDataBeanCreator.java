/*
 * Parcelable creator for PartnerChargeDataBean. createFromParcel delegates to readFromParcel,
 * which calls the bean's Parcel constructor, and newArray delegates to createArray.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PartnerChargeDataBeanCreator implements Parcelable.Creator {
    PartnerChargeDataBeanCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public PartnerChargeDataBean readFromParcel(Parcel parcel) {
        return new PartnerChargeDataBean(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * pos is used as the array size, and each element is null until filled.
     */
    public PartnerChargeDataBean[] createArray(int pos) {
        return new PartnerChargeDataBean[pos];
    }
}
