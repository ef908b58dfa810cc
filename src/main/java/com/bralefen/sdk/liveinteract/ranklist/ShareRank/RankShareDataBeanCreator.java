/*
 * Parcelable creator for RankShareDataBean built on the raw Creator interface. The untyped
 * createFromParcel and newArray delegate to typed helpers that build the bean or an empty array of
 * the requested size.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import android.os.Parcel;
import android.os.Parcelable;

final class RankShareDataBeanCreator implements Parcelable.Creator {
    RankShareDataBeanCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

    public RankShareDataBean fromParcel(Parcel parcel) {
        return new RankShareDataBean(parcel);
    }

    public RankShareDataBean[] createArray(int size)

    {
        return new RankShareDataBean[size];
    }
}
