/*
 * Holds one live room label, an image URL to display and a URL to open on tap, and is Parcelable
 * so the separate creator can rebuild it.
 */
package com.bralefen.sdk.liveinteract.label;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveActivityLabelBean implements Parcelable {

    public String image; //图片url
    public String url; //跳转url
    public static final Creator<LiveActivityLabelBean> CREATOR = new LiveActivityLabelBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, image then url, must match the read order in the Parcel constructor.
        dest.writeString(this.image);
        dest.writeString(this.url);
    }

    public LiveActivityLabelBean() {
    }

    protected LiveActivityLabelBean(Parcel in) {
        this.image = in.readString();
        this.url = in.readString();
    }


    @Override
    public String toString() {
        return "LiveActivityLabelBean{" +
                "image='" + image + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
