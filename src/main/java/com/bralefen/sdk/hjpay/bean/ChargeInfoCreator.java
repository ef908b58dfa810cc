package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ChargeInfoCreator implements Parcelable.Creator {
   /**
    * Called to create a new instance of the Parcelable class, instantiating it from the
    * given Parcel whose data had previously been written by
    * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
    *
    * @param source The Parcel to read the object's data from.
    * @return a new instance of the Parcelable class
    */
   @Override
   public Object createFromParcel(Parcel source) {
      return createChargeInfo(source);
   }
   public ChargeInfo createChargeInfo(Parcel source) {
      return new ChargeInfo(source);
   }

   /**
    * Create a new array of the Parcelable class.
    *
    * @param size Size of the array.
    * @return an array of the Parcelable class, with every entry
    * initialized to null.
    */
   @Override
   public Object[] newArray(int size) {
      return createChargeInfoArray(size);
   }
   public ChargeInfo[] createChargeInfoArray(int size) {
      return new ChargeInfo[size];
   }
}
