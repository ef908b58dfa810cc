/*
 * Recreates H5ChargeResult objects from a Parcel through the bean's Parcel constructor and
 * allocates typed arrays. The Object-returning interface methods only forward to the typed ones.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class H5ChargeResultCreator implements Parcelable.Creator {
    H5ChargeResultCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public H5ChargeResult readFromParcel(Parcel parcel) {
        return new H5ChargeResult(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public H5ChargeResult[] createArray(int pos) {
        return new H5ChargeResult[pos];
    }
}
