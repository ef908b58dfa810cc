/*
 * Parcelable creator for RankShareItemBean built on the raw Creator interface. The untyped
 * createFromParcel and newArray delegate to typed helpers that build the item or an empty array of
 * that size.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

import android.os.Parcel;
import android.os.Parcelable;

final class RankShareItemBeanCreator implements Parcelable.Creator {
    RankShareItemBeanCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

    public RankShareItemBean fromParcel(Parcel parcel) {
        return new RankShareItemBean(parcel);
    }

    public RankShareItemBean[] createArray(int size)

    {
        return new RankShareItemBean[size];
    }
}
