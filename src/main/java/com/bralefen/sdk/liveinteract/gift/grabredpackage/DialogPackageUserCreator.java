/*
 * Parcelable creator that rebuilds DialogPackageUser objects from a Parcel through the user's
 * Parcel constructor and allocates typed arrays.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.os.Parcel;
import android.os.Parcelable;

final class DialogPackageUserCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel source)
	{
		// Delegates to the typed factory, so the untyped interface method still returns a
		// DialogPackageUser.
		return createUser(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return createArray(size);
	}

	public DialogPackageUser createUser(Parcel source)
	{
		return new DialogPackageUser(source);
	}

	public DialogPackageUser[] createArray(int size)
	{
		return new DialogPackageUser[size];
	}
}
