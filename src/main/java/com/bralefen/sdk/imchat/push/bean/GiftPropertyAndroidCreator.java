/*
 * Rebuilds GiftPropertyAndroid objects from a Parcel through its protected constructor and
 * allocates arrays of them; the CREATOR field of GiftPropertyAndroid points here, and each
 * callback forwards to a helper.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GiftPropertyAndroidCreator implements Parcelable.Creator<GiftPropertyAndroid> {
    public GiftPropertyAndroid createFromParcel(Parcel source) {
        return createBean(source);
    }

    public GiftPropertyAndroid createBean(Parcel source) {
        return new GiftPropertyAndroid(source);
    }

    public GiftPropertyAndroid[] newArray(int size) {
        return createBeanArray(size);
    }

    public GiftPropertyAndroid[] createBeanArray(int size) {
        return new GiftPropertyAndroid[size];
    }

}
