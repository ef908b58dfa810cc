/*
 * Parcelable creator that rebuilds DialolgGrabBean objects from a Parcel through the bean's Parcel
 * constructor and allocates typed arrays.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.os.Parcel;
import android.os.Parcelable;

final class DialogGrabBeanCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel source)
	{
		// Delegates to the typed factory, so the untyped interface method still returns a
		// DialolgGrabBean.
		return createGrab(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return createGrabArray(size);
	}

	public DialolgGrabBean createGrab(Parcel source)
	{
		return new DialolgGrabBean(source);
	}

	public DialolgGrabBean[] createGrabArray(int size)
	{
		return new DialolgGrabBean[size];
	}
}
