/*
 * Rebuilds GiftBean objects from a Parcel and allocates GiftBean arrays for Android's Parcelable
 * machinery; each required callback just forwards to a helper that does the work.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GiftBeanCreator implements Parcelable.Creator<GiftBean> {
    public GiftBean createFromParcel(Parcel source) {
        return createBean(source);
    }

    public GiftBean createBean(Parcel source) {
        return new GiftBean(source);
    }

    public GiftBean[] newArray(int size) {
        return createBeanArray(size);
    }

    public GiftBean[] createBeanArray(int size) {
        return new GiftBean[size];
    }
}
