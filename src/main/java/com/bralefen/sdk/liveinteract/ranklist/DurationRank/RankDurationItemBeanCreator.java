/*
 * Parcelable.Creator for RankDurationItemBean: createFromParcel hands the Parcel to the bean's
 * Parcel-reading constructor, and newArray allocates an empty array of the requested size.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.os.Parcel;
import android.os.Parcelable;

final class RankDurationItemBeanCreator implements Parcelable.Creator<RankDurationItemBean> {
    RankDurationItemBeanCreator() {
    }

    public RankDurationItemBean createFromParcel(Parcel source) {
        return new RankDurationItemBean(source);
    }

    public RankDurationItemBean[] newArray(int size) {
        return new RankDurationItemBean[size];
    }
}
