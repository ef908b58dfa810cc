/*
 * Rebuilds BlackBean objects from a Parcel and makes typed arrays; newArray delegates so callers
 * get a BlackBean[] rather than a plain Object[].
 */
package com.bralefen.sdk.user.blacklist;

import android.os.Parcel;
import android.os.Parcelable;

final class BlackBeanCreator implements Parcelable.Creator {

    public BlackBean createFromParcel(Parcel in) {
        return new BlackBean(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newBlackBeanArray(size);
    }

    public BlackBean[] newBlackBeanArray(int size) {
        return new BlackBean[size];
    }
}
