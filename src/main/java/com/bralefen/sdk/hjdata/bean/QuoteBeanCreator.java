/*
 * Turns Parcel data into QuoteBean: createFromParcel forwards to parseFrom and the protected
 * Parcel constructor, while newArray forwards to allocateArray.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class QuoteBeanCreator implements Parcelable.Creator {
    public QuoteBean parseFrom(Parcel parcel) {
        return new QuoteBean(parcel);
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFrom(parcel);
    }
    /**
     * The returned array is sized as requested with null entries.
     */
    public QuoteBean[] allocateArray(int size) {
        return new QuoteBean[size];
    }
    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
