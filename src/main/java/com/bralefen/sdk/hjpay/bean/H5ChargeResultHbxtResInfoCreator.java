/*
 * Parcelable.Creator for H5ChargeResultHbxtResInfo. The raw createFromParcel and newArray forward
 * to typed helpers that call the bean's Parcel constructor or allocate an array.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class H5ChargeResultHbxtResInfoCreator implements Parcelable.Creator {
    H5ChargeResultHbxtResInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public H5ChargeResultHbxtResInfo readFromParcel(Parcel parcel) {
        return new H5ChargeResultHbxtResInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * pos is the requested length, not an index, and the array's elements start out null.
     */
    public H5ChargeResultHbxtResInfo[] createArray(int pos) {
        return new H5ChargeResultHbxtResInfo[pos];
    }
}
