/*
 * Rebuilds GiftRelativeInfo objects from a Parcel through its protected constructor and allocates
 * arrays of them; the CREATOR field of GiftRelativeInfo points here, and each callback forwards to
 * a helper.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GiftRelativeInfoCreator implements Parcelable.Creator<GiftRelativeInfo> {
    public GiftRelativeInfo createFromParcel(Parcel source) {
        return createBean(source);
    }

    public GiftRelativeInfo createBean(Parcel source) {
        return new GiftRelativeInfo(source);
    }

    public GiftRelativeInfo[] newArray(int size) {
        return createBeanArray(size);
    }

    public GiftRelativeInfo[] createBeanArray(int size) {
        return new GiftRelativeInfo[size];
    }

}
