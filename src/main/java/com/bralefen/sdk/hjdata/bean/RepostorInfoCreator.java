/*
 * Restores RepostorInfo from a Parcel: createFromParcel passes through parseFrom to the protected
 * constructor, and newArray passes through allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RepostorInfoCreator implements Parcelable.Creator {
    public RepostorInfo parseFrom(Parcel parcel) {
        return new RepostorInfo(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Entries of the new array start as null.
     */
    public RepostorInfo[] allocateArray(int size) {
        return new RepostorInfo[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
