/*
 * Restores RedPacketInfo from a Parcel: createFromParcel goes through parseFrom to the protected
 * Parcel constructor, and newArray goes through allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RedPacketInfoCreator implements Parcelable.Creator {
    public RedPacketInfo parseFrom(Parcel parcel) {
        return new RedPacketInfo(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Every slot of the new array is null.
     */
    public RedPacketInfo[] allocateArray(int size) {
        return new RedPacketInfo[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
