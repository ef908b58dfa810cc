/*
 * Unparcels FocusInfo: createFromParcel delegates to parseFrom, which calls FocusInfo's Parcel
 * constructor, and newArray delegates to allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FocusInfoCreator implements Parcelable.Creator {
    public FocusInfo parseFrom(Parcel parcel) {
        return new FocusInfo(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * The array is sized as requested and holds only null entries.
     */
    public FocusInfo[] allocateArray(int size) {
        return new FocusInfo[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
