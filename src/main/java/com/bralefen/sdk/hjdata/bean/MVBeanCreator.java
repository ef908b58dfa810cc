/*
 * Restores MVBean from a Parcel: createFromParcel passes through parseFrom to MVBean's Parcel
 * constructor, and newArray passes through allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MVBeanCreator implements Parcelable.Creator {
    public MVBean parseFrom(Parcel parcel) {
        return new MVBean(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Returns an array of the requested size with null slots.
     */
    public MVBean[] allocateArray(int size) {
        return new MVBean[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
