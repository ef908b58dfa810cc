/*
 * Recreates PictureBean instances from Parcel data: createFromParcel goes via parseFrom to
 * PictureBean's Parcel constructor, and newArray goes via allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PictureBeanCreator implements Parcelable.Creator {
    public PictureBean parseFrom(Parcel parcel) {
        return new PictureBean(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Entries of the returned array all start as null.
     */
    public PictureBean[] allocateArray(int size) {
        return new PictureBean[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
