/*
 * Holds one entry of a recording's local video list: a type code, a time, a gift name and a path.
 * The entry can travel as a Parcelable or as Serializable. writeToParcel and the Parcel
 * constructor must keep the same field order (type, time, giftName, path), or values are read into
 * the wrong fields.
 */
package com.bralefen.sdk.liveplay.record.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocalVideoInfo implements Parcelable, Serializable {
    /**
     * 未知类型
     */
    public static final int TYPE_UNKNOWN = 0;
    /**
     * 静态贴图
     */
    public static final int TYPE_GIFT_PNG = 1;
    /**
     * 动态特效
     */
    public static final int TYPE_GIFT_FACEU = 2;
    public static final int TYPE_AUTO = 3;

    /**
     * Nothing in this class links 50, 51 and 52 to the values 0 through 3; type is stored and
     * parcelled as a plain int.
     */
    public static final int TYPE_GIFT_PNG_ABSOLUTE = 51;
    public static final int TYPE_GIFT_FACEU_ABSOLUTE = 52;
    public static final int TYPE_ABSOLUTE = 50;

    /**
     * type : 类型
     * time : 时间
     * path : 礼物图片地址
     */
    public int type;
    public long time;
    public String giftName;
    public String path;

    public LocalVideoInfo() {
        super();
        type = TYPE_UNKNOWN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.time);
        dest.writeString(this.giftName);
        dest.writeString(this.path);
    }

    protected LocalVideoInfo(Parcel in) {
        this.type = in.readInt();
        this.time = in.readLong();
        this.giftName = in.readString();
        this.path = in.readString();
    }

    public static final Parcelable.Creator<LocalVideoInfo> CREATOR = new LocalVideoInfoCreator();
}
