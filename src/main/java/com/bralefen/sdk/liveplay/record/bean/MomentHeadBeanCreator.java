/*
 * Rebuilds MomentHeadBean objects from a Parcel through their protected Parcel constructor, and
 * makes typed arrays of the requested size.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MomentHeadBeanCreator implements Parcelable.Creator<MomentHeadBean> {
    @Override
    public MomentHeadBean createFromParcel(Parcel source) {
        return new MomentHeadBean(source);
    }

    @Override
    public MomentHeadBean[] newArray(int size) {
        return new MomentHeadBean[size];
    }
}
