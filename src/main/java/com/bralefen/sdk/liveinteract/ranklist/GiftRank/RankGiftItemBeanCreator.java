/*
 * Parcelable.Creator that rebuilds RankGiftItemBean through its protected Parcel constructor and
 * allocates RankGiftItemBean arrays.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.os.Parcel;
import android.os.Parcelable;

final class RankGiftItemBeanCreator implements Parcelable.Creator<RankGiftItemBean> {
    RankGiftItemBeanCreator() {
    }

    public RankGiftItemBean createFromParcel(Parcel source) {
        return new RankGiftItemBean(source);
    }

    public RankGiftItemBean[] newArray(int size) {
        return new RankGiftItemBean[size];
    }
}
