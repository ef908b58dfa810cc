package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds two strings, kind and medal, and parcels them in the order the Parcel constructor reads
 * them back.
 */
public class MedalBean implements Parcelable {

    public String kind;
    public String medal;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(medal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MedalBean() {
    }

    protected MedalBean(Parcel in) {
        kind = in.readString();
        medal = in.readString();
    }

    public static final Creator<MedalBean> CREATOR = new MedalBeanCreator();
}
