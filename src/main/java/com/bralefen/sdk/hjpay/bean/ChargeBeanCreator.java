package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ChargeBeanCreator implements Parcelable.Creator {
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
      return createChargeBean(source);
   }
   public ChargeBean createChargeBean(Parcel source) {
      return new ChargeBean(source);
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
      return createChargeBeanArray(size);
   }
   public ChargeBean[] createChargeBeanArray(int size) {
      return new ChargeBean[size];
   }
}
