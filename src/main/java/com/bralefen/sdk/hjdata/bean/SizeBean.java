/*
 * Parcelable width and height pair, both 0 until set.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 大小
 */
public class SizeBean implements Parcelable {
    /**
     * 宽度
     */
    public int width;

    /**
     * 高度
     */
    public int height;

    public SizeBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * The read order matches writeToParcel, so swapping these lines would swap width and height,
     * e.g. 640x480 would read back as 480x640.
     */
    protected SizeBean(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<SizeBean> CREATOR = new SizeBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
