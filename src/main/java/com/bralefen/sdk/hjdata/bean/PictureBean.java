/*
 * Pairs one image string with its SizeBean; FeedInfo.getPictureList builds these and parcels a
 * list of them through CREATOR. The size may be null, and readParcelable restores that null.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureBean implements Parcelable {

    public String image;
    public SizeBean size;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeParcelable(size, flags);
    }

    public PictureBean() {
    }

    protected PictureBean(Parcel in) {
        image = in.readString();
        size = in.readParcelable(SizeBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Creator<PictureBean> CREATOR = new PictureBeanCreator();
}
