/*
 * Rebuilds GiftPropertyBean objects from a Parcel through its protected constructor and allocates
 * arrays of them; the CREATOR field of GiftPropertyBean points here, and each callback forwards to
 * a helper.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GiftPropertyBeanCreator implements Parcelable.Creator<GiftPropertyBean> {
    public GiftPropertyBean createFromParcel(Parcel source) {
        return createBean(source);
    }

    public GiftPropertyBean createBean(Parcel source) {
        return new GiftPropertyBean(source);
    }

    public GiftPropertyBean[] newArray(int size) {
        return createBeanArray(size);
    }

    public GiftPropertyBean[] createBeanArray(int size) {
        return new GiftPropertyBean[size];
    }

}
