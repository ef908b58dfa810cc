/*
 * Parcelable creator for VerifiedBean; the raw Creator methods forward to typed helpers, which
 * read one bean from a Parcel or allocate a null-filled VerifiedBean array of the given length.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VerifiedBeanCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createVerifiedBean(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createVerifiedBeanArray(size);
  }

  public VerifiedBean createVerifiedBean(Parcel parcel)
  {
    return new VerifiedBean(parcel);
  }

  public VerifiedBean[] createVerifiedBeanArray(int size)
  {
    return new VerifiedBean[size];
  }
}
