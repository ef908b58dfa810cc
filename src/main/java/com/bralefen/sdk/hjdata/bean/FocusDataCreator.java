/*
 * Recreates FocusData from a Parcel by routing createFromParcel through parseFrom into FocusData's
 * Parcel constructor; newArray routes through allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FocusDataCreator implements Parcelable.Creator {
    public FocusData parseFrom(Parcel parcel) {
        return new FocusData(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Gives back an array of the requested size whose entries are null.
     */
    public FocusData[] allocateArray(int size) {
        return new FocusData[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
