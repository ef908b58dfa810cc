/*
 * Reads MedalBean back from a Parcel: createFromParcel delegates to parseFrom and MedalBean's
 * Parcel constructor, while newArray delegates to allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MedalBeanCreator implements Parcelable.Creator {
    public MedalBean parseFrom(Parcel parcel) {
        return new MedalBean(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * The array has the requested length and starts with null entries.
     */
    public MedalBean[] allocateArray(int size) {
        return new MedalBean[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
