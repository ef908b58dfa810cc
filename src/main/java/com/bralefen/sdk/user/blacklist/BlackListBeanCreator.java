/*
 * Rebuilds BlackListBean objects from a Parcel through its protected constructor and makes typed
 * BlackListBean arrays, with newArray delegating to the typed method.
 */
package com.bralefen.sdk.user.blacklist;

import android.os.Parcel;
import android.os.Parcelable;

final class BlackListBeanCreator implements Parcelable.Creator {

    public BlackListBean createFromParcel(Parcel in) {
        return new BlackListBean(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newBlackListBeanArray(size);
    }

    public BlackListBean[] newBlackListBeanArray(int size) {
        return new BlackListBean[size];
    }
}
