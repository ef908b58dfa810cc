/*
 * Parcelable creator used when a VerifiedResultBean is unparcelled: createFromParcel delegates to
 * the bean's Parcel constructor, and newArray returns a null-filled VerifiedResultBean array of
 * the requested size.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VerifiedResultBeanCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createVerifiedResultBean(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createVerifiedResultBeanArray(size);
  }

  public VerifiedResultBean createVerifiedResultBean(Parcel parcel)
  {
    return new VerifiedResultBean(parcel);
  }

  public VerifiedResultBean[] createVerifiedResultBeanArray(int size)
  {
    return new VerifiedResultBean[size];
  }
}
