/*
 * Parcelable.Creator for ObjectRequestResult: createFromParcel delegates to the protected Parcel
 * constructor, and newArray allocates an empty typed array.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultCreator implements Parcelable.Creator<ObjectRequestResult> {

    @Override
    public ObjectRequestResult createFromParcel(Parcel source) {
        return new ObjectRequestResult(source);
    }

    @Override
    public ObjectRequestResult[] newArray(int size) {
        return new ObjectRequestResult[size];
    }
}
