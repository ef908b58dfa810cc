/*
 * Serves as the Parcelable.Creator behind GiftListBean.CREATOR: it rebuilds beans from a Parcel
 * through GiftListBean's protected constructor and allocates typed arrays of a requested size.
 */
package com.bralefen.sdk.liveinteract.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GiftListBeanCreator implements Parcelable.Creator<GiftListBean> {

    @Override
    public GiftListBean createFromParcel(Parcel source) {
        return createGiftListBean(source);
    }

    @Override
    public GiftListBean[] newArray(int size) {
        return newGiftListBeanArray(size);
    }

    public GiftListBean createGiftListBean(Parcel source) {
        return new GiftListBean(source);
    }

    public GiftListBean[] newGiftListBeanArray(int size) {
        // The returned array holds size null slots for the caller to fill.
        return new GiftListBean[size];
    }

}
