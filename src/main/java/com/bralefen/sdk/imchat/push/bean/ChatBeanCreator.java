/*
 * Rebuilds ChatBean objects from a Parcel and allocates ChatBean arrays for Android's Parcelable
 * machinery; each required callback just forwards to a helper that does the work.
 */
package com.bralefen.sdk.imchat.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatBeanCreator implements Parcelable.Creator<ChatBean> {
    public ChatBean createFromParcel(Parcel source) {
        return createBean(source);
    }

    public ChatBean createBean(Parcel source) {
        return new ChatBean(source);
    }

    public ChatBean[] newArray(int size) {
        return createBeanArray(size);
    }

    public ChatBean[] createBeanArray(int size) {
        return new ChatBean[size];
    }
}
