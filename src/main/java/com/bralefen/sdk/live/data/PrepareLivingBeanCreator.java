/*
 * Parcelable creator that rebuilds PrepareLivingBean objects through the bean's Parcel constructor
 * and returns typed PrepareLivingBean arrays for newArray.
 */
package com.bralefen.sdk.live.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PrepareLivingBeanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createBean(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newBeanArray(size);
    }

    public PrepareLivingBean createBean(Parcel parcel) {
        return new PrepareLivingBean(parcel);
    }

    public PrepareLivingBean[] newBeanArray(int size) {
        return new PrepareLivingBean[size];
    }

}
