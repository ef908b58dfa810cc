/*
 * Parcelable.Creator that rebuilds MyRankBean through its protected Parcel constructor and
 * allocates MyRankBean arrays.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

import android.os.Parcel;
import android.os.Parcelable;

final class MyRankBeanCreator implements Parcelable.Creator<MyRankBean> {
    MyRankBeanCreator() {
    }

    public MyRankBean createFromParcel(Parcel source) {
        return new MyRankBean(source);
    }

    public MyRankBean[] newArray(int size) {
        return new MyRankBean[size];
    }
}
