/*
 * Parcelable creator for a single label: rebuilds one through its protected Parcel constructor and
 * allocates typed arrays.
 */
package com.bralefen.sdk.liveinteract.label;

import android.os.Parcel;
import android.os.Parcelable;

final class LiveActivityLabelBeanCreator implements Parcelable.Creator<LiveActivityLabelBean> {
    @Override
    public LiveActivityLabelBean createFromParcel(Parcel source) {
        return new LiveActivityLabelBean(source);
    }

    @Override
    public LiveActivityLabelBean[] newArray(int size) {
        return new LiveActivityLabelBean[size];
    }
}
