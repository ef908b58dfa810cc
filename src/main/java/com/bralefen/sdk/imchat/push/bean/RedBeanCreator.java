/*
 * Rebuilds RedBean objects from a Parcel through its protected constructor and allocates RedBean
 * arrays; each required callback forwards to a helper.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RedBeanCreator implements Parcelable.Creator<RedBean> {
    public RedBean createFromParcel(Parcel source) {
        return createBean(source);
    }

    public RedBean createBean(Parcel source) {
        return new RedBean(source);
    }

    public RedBean[] newArray(int size) {
        return createBeanArray(size);
    }

    public RedBean[] createBeanArray(int size) {
        return new RedBean[size];
    }

}
