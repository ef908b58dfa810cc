/*
 * Rebuilds PocketBean objects from a Parcel through its protected constructor and allocates typed
 * arrays for the platform.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.os.Parcel;
import android.os.Parcelable;

final class PocketBeanCreator implements Parcelable.Creator<PocketBean> {
	@Override
	public PocketBean createFromParcel(Parcel source) {
		return new PocketBean(source);
	}

	@Override
	public PocketBean[] newArray(int size) {
		return new PocketBean[size];
	}
}
