package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WxChargeInfoCreator implements Parcelable.Creator {
    WxChargeInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public WxChargeInfo readFromParcel(Parcel parcel) {
        return new WxChargeInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public WxChargeInfo[] createArray(int pos) {
        return new WxChargeInfo[pos];
    }
}
