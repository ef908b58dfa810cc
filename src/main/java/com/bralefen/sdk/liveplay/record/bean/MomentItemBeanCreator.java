/*
 * Rebuilds MomentItemBean objects from a Parcel through their protected Parcel constructor, and
 * makes typed arrays of the requested size.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MomentItemBeanCreator implements Parcelable.Creator<MomentItemBean> {
    @Override
    public MomentItemBean createFromParcel(Parcel source) {
        return new MomentItemBean(source);
    }

    @Override
    public MomentItemBean[] newArray(int size) {
        return new MomentItemBean[size];
    }
}
