/*
 * Rebuilds LocationInfo objects for LocationInfo.CREATOR by calling the Parcel constructor, and it
 * makes arrays of the requested size.
 */
package com.bralefen.sdk.hjbase.location;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationInfoCreator implements Parcelable.Creator<LocationInfo> {
    public LocationInfo createFromParcel(Parcel source) {
        return new LocationInfo(source);
    }

    @Override
    public LocationInfo[] newArray(int size) {
        return new LocationInfo[size];
    }
}
