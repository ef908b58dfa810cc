/*
 * Rebuilds MomentFootBean objects from a Parcel through their protected Parcel constructor, and
 * makes typed arrays of the requested size.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MomentFootBeanCreator implements Parcelable.Creator<MomentFootBean> {
    @Override
    public MomentFootBean createFromParcel(Parcel source) {
        return new MomentFootBean(source);
    }

    @Override
    public MomentFootBean[] newArray(int size) {
        return new MomentFootBean[size];
    }
}
