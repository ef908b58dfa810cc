/*
 * Turns Parcel data back into ExtendBean instances: createFromParcel forwards to parseFrom and
 * ExtendBean's Parcel constructor, while newArray forwards to allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtendBeanCreator implements Parcelable.Creator {
    public ExtendBean parseFrom(Parcel parcel) {
        return new ExtendBean(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * The returned array has the requested size with every slot null.
     */
    public ExtendBean[] allocateArray(int size) {
        return new ExtendBean[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
