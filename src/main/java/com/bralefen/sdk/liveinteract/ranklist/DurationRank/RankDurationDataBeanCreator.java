/*
 * Parcelable.Creator for RankDurationDataBean: createFromParcel hands the Parcel to the bean's
 * Parcel-reading constructor, and newArray allocates an empty array of the requested size.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.os.Parcel;
import android.os.Parcelable;

final class RankDurationDataBeanCreator implements Parcelable.Creator<RankDurationDataBean> {
    RankDurationDataBeanCreator() {
    }

    public RankDurationDataBean createFromParcel(Parcel source) {
        return new RankDurationDataBean(source);
    }

    public RankDurationDataBean[] newArray(int size) {
        return new RankDurationDataBean[size];
    }
}
