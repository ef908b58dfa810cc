/*
 * Builds FollowInfo objects from Parcel data: createFromParcel calls parseFrom, which runs
 * FollowInfo's Parcel constructor, and newArray calls allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FollowInfoCreator implements Parcelable.Creator {
    public FollowInfo parseFrom(Parcel parcel) {
        return new FollowInfo(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Every element of the new array is null.
     */
    public FollowInfo[] allocateArray(int size) {
        return new FollowInfo[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
