/*
 * Holds an int status and a url string. They are parcelled after the BaseBean fields, status
 * first, and the Parcel constructor reads them back in that order.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * 申请认证返回
 */
public class VerifiedResultBean extends BaseBean {

    public int status;

    public String url;

    public VerifiedResultBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
        dest.writeString(this.url);
    }

    /**
     * super(in) must run first because writeToParcel writes the BaseBean data before status and
     * url.
     */
    protected VerifiedResultBean(Parcel in) {
        super(in);
        this.status = in.readInt();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<VerifiedResultBean> CREATOR = new VerifiedResultBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
