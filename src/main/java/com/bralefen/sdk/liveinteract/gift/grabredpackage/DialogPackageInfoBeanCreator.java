/*
 * Parcelable creator that rebuilds DialogPackageInfoBean objects from a Parcel through the bean's
 * Parcel constructor and allocates typed arrays.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.os.Parcel;
import android.os.Parcelable;

final class DialogPackageInfoBeanCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel source)
	{
		// Delegates to the typed factory, so the untyped interface method still returns a
		// DialogPackageInfoBean.
		return createInfo(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return createArray(size);
	}

	public DialogPackageInfoBean createInfo(Parcel source)
	{
		return new DialogPackageInfoBean(source);
	}

	public DialogPackageInfoBean[] createArray(int size)
	{
		return new DialogPackageInfoBean[size];
	}
}
