/*
 * Rebuilds LocalVideoInfo objects from a Parcel through their protected Parcel constructor, and
 * makes typed arrays of the requested size.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalVideoInfoCreator implements Parcelable.Creator<LocalVideoInfo> {
    @Override
    public LocalVideoInfo createFromParcel(Parcel source) {
        return new LocalVideoInfo(source);
    }

    @Override
    public LocalVideoInfo[] newArray(int size) {
        return new LocalVideoInfo[size];
    }
}
