/*
 * Rebuilds WXCdo objects, not a type named after this class, from a Parcel through the WXCdo
 * Parcel constructor. It also creates WXCdo arrays, and the interface methods forward to the typed
 * helpers.
 */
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

    public WXCdo readFromParcel(Parcel parcel) {
        return new WXCdo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public WXCdo[] createArray(int pos) {
        return new WXCdo[pos];
    }
}
