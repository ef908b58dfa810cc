/*
 * Parcelable creator for the label list, delegating to the list bean's protected constructor,
 * which restores the base fields and then the labels.
 */
package com.bralefen.sdk.liveinteract.label;

import android.os.Parcel;
import android.os.Parcelable;

final class LiveActivityLabelListBeanCreator implements Parcelable.Creator<LiveActivityLabelListBean> {
    @Override
    public LiveActivityLabelListBean createFromParcel(Parcel source) {
        return new LiveActivityLabelListBean(source);
    }

    @Override
    public LiveActivityLabelListBean[] newArray(int size) {
        return new LiveActivityLabelListBean[size];
    }
}
