/*
 * Parcelable creator for SizeBean: createFromParcel rebuilds one bean through SizeBean's Parcel
 * constructor, and newArray allocates a null-filled typed array of the requested size.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SizeBeanCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createSizeBean(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createSizeBeanArray(size);
  }

  public SizeBean createSizeBean(Parcel parcel)
  {
    return new SizeBean(parcel);
  }

  public SizeBean[] createSizeBeanArray(int size)
  {
    return new SizeBean[size];
  }
}
