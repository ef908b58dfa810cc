/*
 * Parcelable.Creator that rebuilds RankGiftDataBean through its protected Parcel constructor and
 * allocates RankGiftDataBean arrays.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.os.Parcel;
import android.os.Parcelable;

final class RankGiftDataBeanCreator implements Parcelable.Creator<RankGiftDataBean> {
    RankGiftDataBeanCreator() {
    }

    public RankGiftDataBean createFromParcel(Parcel source) {
        return new RankGiftDataBean(source);
    }

    public RankGiftDataBean[] newArray(int size) {
        return new RankGiftDataBean[size];
    }
}
