/*
 * A Parcelable result holding one image URL. The parent's fields are written and read first, then
 * the URL, so both sides must keep that order.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * 头像上传（common.uploadImage）的结果：图片地址
 */
public class AvatarBean extends BaseBean {

    public String url;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the super call so it matches the read order in the Parcel constructor.
        dest.writeString(this.url);
    }

    public AvatarBean() {
    }

    protected AvatarBean(Parcel in) {
        super(in);
        this.url = in.readString();
    }

    public static final Parcelable.Creator<AvatarBean> CREATOR = new AvatarBeanCreator();
}
