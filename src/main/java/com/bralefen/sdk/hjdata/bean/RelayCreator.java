/*
 * Builds Relay objects from a Parcel: createFromParcel calls parseFrom and Relay's Parcel
 * constructor, and newArray calls allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RelayCreator implements Parcelable.Creator {
    public Relay parseFrom(Parcel parcel) {
        return new Relay(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Array entries start as null.
     */
    public Relay[] allocateArray(int size) {
        return new Relay[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
