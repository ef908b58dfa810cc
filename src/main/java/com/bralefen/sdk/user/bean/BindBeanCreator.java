/*
 * Parcel factory for BindBean; it can call the protected Parcel constructor because it shares the
 * package.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BindBeanCreator implements Parcelable.Creator<BindBean> {
    public BindBean createFromParcel(Parcel source) {
        return new BindBean(source);
    }

    public BindBean[] newArray(int size) {
        return new BindBean[size];
    }
}
