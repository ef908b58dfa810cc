/*
 * Rebuilds ControlDBInfo objects from a Parcel for the CREATOR field. The raw-type Creator methods
 * forward to typed helpers, which call the Parcel constructor or allocate an array whose entries
 * are all null.
 */
package com.bralefen.sdk.hjbase.cloudcontrol.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ControlDBInfo的Parcelable创建器
 */
 final class ControlDBInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createInfoArray(size);
    }

    public ControlDBInfo createInfo(Parcel source) {
        return new ControlDBInfo(source);
    }

    public ControlDBInfo[] createInfoArray(int size) {
        return new ControlDBInfo[size];
    }
}
