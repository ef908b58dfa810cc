/*
 * Parcelable creator for PartnerChargeInfoBean. The raw interface methods forward to typed
 * helpers, which read through the bean's Parcel constructor or allocate an array.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PartnerChargeInfoBeanCreator implements Parcelable.Creator {
    PartnerChargeInfoBeanCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public PartnerChargeInfoBean readFromParcel(Parcel parcel) {
        return new PartnerChargeInfoBean(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * pos is the array length, and all entries start null.
     */
    public PartnerChargeInfoBean[] createArray(int pos) {
        return new PartnerChargeInfoBean[pos];
    }
}
