/*
 * Parcelable.Creator for H5ChargeResultHbxtInfo. createFromParcel forwards to readFromParcel,
 * which hands the Parcel to the bean's constructor, and newArray forwards to createArray.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class H5ChargeResultHbxtInfoCreator implements Parcelable.Creator {
    H5ChargeResultHbxtInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public H5ChargeResultHbxtInfo readFromParcel(Parcel parcel) {
        return new H5ChargeResultHbxtInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * pos is the array length, and every slot starts out null.
     */
    public H5ChargeResultHbxtInfo[] createArray(int pos) {
        return new H5ChargeResultHbxtInfo[pos];
    }
}
