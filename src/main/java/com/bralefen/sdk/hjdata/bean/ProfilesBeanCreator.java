/*
 * Reconstructs ProfilesBean from a Parcel: createFromParcel runs parseFrom into the protected
 * Parcel constructor, and newArray runs allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfilesBeanCreator implements Parcelable.Creator {
    public ProfilesBean parseFrom(Parcel parcel) {
        return new ProfilesBean(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * Array slots all start as null.
     */
    public ProfilesBean[] allocateArray(int size) {
        return new ProfilesBean[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
