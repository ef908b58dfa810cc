/*
 * Rebuilds AuthorBean objects from a Parcel for Android's Parcelable machinery: createFromParcel
 * hands off to parseFrom, which calls AuthorBean's Parcel constructor, and newArray hands off to
 * allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helper class for creating AuthorBean
 */
final class AuthorBeanCreator implements Parcelable.Creator {
    public AuthorBean parseFrom(Parcel parcel) {
        return new AuthorBean(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    public AuthorBean[] allocateArray(int size) {
        return new AuthorBean[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
