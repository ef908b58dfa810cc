/*
 * Restores FeedInfo objects from a Parcel: createFromParcel goes through parseFrom to the FeedInfo
 * Parcel constructor, and newArray goes through allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedInfoCreator implements Parcelable.Creator {
    public FeedInfo parseFrom(Parcel parcel) {
        return new FeedInfo(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Slots of the new array all start as null.
     */
    public FeedInfo[] allocateArray(int size) {
        return new FeedInfo[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
