/*
 * Holds one server reply to a location lookup, whose five strings AMapResponseHandler copies into
 * Location. It extends BaseBean and is Parcelable through LocationInfoCreator. writeToParcel
 * writes the BaseBean part first and then province, city, district, location and address. The
 * Parcel constructor must read them back in exactly that order, or every field after the first
 * mismatch gets the wrong value.
 */
package com.bralefen.sdk.hjbase.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class LocationInfo extends BaseBean {

    public String province ;
    public String city ;
    public String district;
    public String location ;
    public String address;

    public static final Parcelable.Creator<LocationInfo> CREATOR = new LocationInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.location);
        dest.writeString(this.address);
    }

    public LocationInfo() {
    }

    protected LocationInfo(Parcel in) {
        super(in);
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.location = in.readString();
        this.address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
