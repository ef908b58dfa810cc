/*
 * Parcelable creator that rebuilds H5ChargeResultChargeInfo objects and typed arrays. Each
 * raw-typed interface method forwards to a typed helper, and all field reading is left to the
 * bean's Parcel constructor.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class H5ChargeResultChargeInfoCreator implements Parcelable.Creator {
    H5ChargeResultChargeInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public H5ChargeResultChargeInfo readFromParcel(Parcel parcel) {
        return new H5ChargeResultChargeInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public H5ChargeResultChargeInfo[] createArray(int pos) {
        return new H5ChargeResultChargeInfo[pos];
    }
}
