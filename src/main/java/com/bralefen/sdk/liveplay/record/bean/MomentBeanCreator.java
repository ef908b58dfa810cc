/*
 * Rebuilds MomentBean objects from a Parcel through their protected Parcel constructor, and makes
 * typed arrays of a given size.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MomentBeanCreator implements Parcelable.Creator<MomentBean> {
    @Override
    public MomentBean createFromParcel(Parcel source) {
        return new MomentBean(source);
    }

    @Override
    public MomentBean[] newArray(int size) {
        return new MomentBean[size];
    }
}
