/*
 * Rebuilds MessageBean objects from a Parcel through its protected constructor and allocates typed
 * arrays for the platform.
 */
package com.bralefen.sdk.imchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageBeanCreator implements Parcelable.Creator<MessageBean> {
	@Override
	public MessageBean createFromParcel(Parcel source) {
		return new MessageBean(source);
	}

	@Override
	public MessageBean[] newArray(int size) {
		return new MessageBean[size];
	}
}
