/*
 * Parcel factory for BindsData; newArray returns an array of the given size with every slot null.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BindsDataCreator implements Parcelable.Creator<BindsData> {
    public BindsData createFromParcel(Parcel source) {
        return new BindsData(source);
    }

    public BindsData[] newArray(int size) {
        return new BindsData[size];
    }
}
