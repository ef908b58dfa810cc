/*
 * Holds an MV's relateid, music id and music title; FeedInfo parcels it as its mv field. The three
 * strings are written and read back in the same order, and a null string survives the round trip
 * as null.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MVBean implements Parcelable {

    public String relateid;
    public String musicid;
    public String music_title;

    public MVBean() {
    }

    @Override
    public String toString() {
        return "MVBean{" +
                "relateid='" + relateid + '\'' +
                ", musicid='" + musicid + '\'' +
                ", music_title='" + music_title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(relateid);
        dest.writeString(musicid);
        dest.writeString(music_title);
    }

    protected MVBean(Parcel in) {
        relateid = in.readString();
        musicid = in.readString();
        music_title = in.readString();
    }

    public static final Creator<MVBean> CREATOR = new MVBeanCreator();
}
