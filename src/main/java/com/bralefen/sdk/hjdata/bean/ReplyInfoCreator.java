/*
 * Unparcels ReplyInfo: createFromParcel forwards to parseFrom and the protected Parcel
 * constructor, while newArray forwards to allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ReplyInfoCreator implements Parcelable.Creator {
    public ReplyInfo parseFrom(Parcel parcel) {
        return new ReplyInfo(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * All slots of the returned array are null.
     */
    public ReplyInfo[] allocateArray(int size) {
        return new ReplyInfo[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
