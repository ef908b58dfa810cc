/*
 * Rebuilds HBXTInfo objects from a Parcel by passing it to the HBXTInfo Parcel constructor. It
 * allocates HBXTInfo arrays of the requested length, and each interface method forwards to its
 * typed twin.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HBXTInfoCreator
        implements Parcelable.Creator {
    HBXTInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public HBXTInfo readFromParcel(Parcel parcel) {
        return new HBXTInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public HBXTInfo[] createArray(int pos) {
        return new HBXTInfo[pos];
    }
}
