/*
 * Wraps a single session key string so it can pass through a Parcel. The write and the read each
 * handle that one string, and a null key comes back as null after the round trip.
 */
package com.bralefen.sdk.hjpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeSessionKeyData implements Parcelable {

    public String session_key;


    @Override
    public String toString() {
        return "ChargeSessionKeyData{" +
                "session_key='" + session_key + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.session_key);
    }

    public ChargeSessionKeyData() {
    }

    protected ChargeSessionKeyData(Parcel in) {
        this.session_key = in.readString();
    }

    public static final Parcelable.Creator<ChargeSessionKeyData> CREATOR = new ChargeSessionKeyDataCreator();
}
