/*
 * Rebuilds WalletBean objects from a Parcel through its protected constructor and allocates typed
 * arrays for the platform.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.os.Parcel;
import android.os.Parcelable;

final class WalletBeanCreator implements Parcelable.Creator<WalletBean> {
	@Override
	public WalletBean createFromParcel(Parcel source) {
		return new WalletBean(source);
	}

	@Override
	public WalletBean[] newArray(int size) {
		return new WalletBean[size];
	}
}
