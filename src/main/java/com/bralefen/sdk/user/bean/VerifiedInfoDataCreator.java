/*
 * Parcel factory for VerifiedInfoData: createFromParcel delegates to the protected constructor and
 * newArray allocates a null-filled array.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VerifiedInfoDataCreator implements Parcelable.Creator<VerifiedInfoData> {
    public VerifiedInfoData createFromParcel(Parcel source) {
        return new VerifiedInfoData(source);
    }

    public VerifiedInfoData[] newArray(int size) {
        return new VerifiedInfoData[size];
    }
}
