/*
 * Parcel factory behind UserBean.CREATOR: rebuilds a bean from a Parcel and allocates UserBean
 * arrays.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserBeanCreator implements Parcelable.Creator<UserBean> {
    public UserBean createFromParcel(Parcel source) {
        return new UserBean(source);
    }

    public UserBean[] newArray(int size) {
        return new UserBean[size];
    }
}
