/*
 * Parcelable pair of channel and usign strings. writeToParcel and the Parcel constructor handle
 * them in the same order, channel then usign, so swapping either side would swap the values.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Relay implements Parcelable {

    public String channel;
    public String usign;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channel);
        dest.writeString(this.usign);
    }

    public Relay() {
    }

    protected Relay(Parcel in) {
        this.channel = in.readString();
        this.usign = in.readString();
    }

    public static final Parcelable.Creator<Relay> CREATOR = new RelayCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
