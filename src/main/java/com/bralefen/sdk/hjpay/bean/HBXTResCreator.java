/*
 * Creator that turns a Parcel into an HBXTRes through the HBXTRes Parcel constructor and builds
 * typed HBXTRes arrays. The untyped interface methods delegate to the typed helpers.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HBXTResCreator implements Parcelable.Creator {
    HBXTResCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public HBXTRes readFromParcel(Parcel parcel) {
        return new HBXTRes(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public HBXTRes[] createArray(int pos) {
        return new HBXTRes[pos];
    }
}
