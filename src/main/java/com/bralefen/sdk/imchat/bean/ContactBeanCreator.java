/*
 * Rebuilds ContactBean objects from a Parcel through the ContactBean(Parcel) constructor and
 * allocates typed arrays for the platform.
 */
package com.bralefen.sdk.imchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactBeanCreator implements Parcelable.Creator<ContactBean> {
	@Override
	public ContactBean createFromParcel(Parcel source) {
		return new ContactBean(source);
	}

	@Override
	public ContactBean[] newArray(int size) {
		return new ContactBean[size];
	}
}
