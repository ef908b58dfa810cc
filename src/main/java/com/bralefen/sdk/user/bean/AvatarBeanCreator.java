/*
 * Parcel factory for AvatarBean: rebuilds one from a Parcel via its Parcel constructor and
 * allocates typed arrays.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AvatarBeanCreator implements Parcelable.Creator<AvatarBean> {
    public AvatarBean createFromParcel(Parcel source) {
        return new AvatarBean(source);
    }

    public AvatarBean[] newArray(int size) {
        return new AvatarBean[size];
    }
}
