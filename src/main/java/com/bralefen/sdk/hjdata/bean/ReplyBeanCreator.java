/*
 * Recreates ReplyBean from Parcel data: createFromParcel delegates to parseFrom and the protected
 * Parcel constructor, and newArray delegates to allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ReplyBeanCreator implements Parcelable.Creator {
    public ReplyBean parseFrom(Parcel parcel) {
        return new ReplyBean(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * The array has the requested length with null entries.
     */
    public ReplyBean[] allocateArray(int size) {
        return new ReplyBean[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
