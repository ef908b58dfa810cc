/*
 * Parcelable record of one account binding, made of three string fields.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class BindBean extends BaseBean {

    public String source;
    public String rid;
    public String name;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.source);
        dest.writeString(this.rid);
        dest.writeString(this.name);
    }

    public BindBean() {
    }

    protected BindBean(Parcel in) {
        super(in);
        this.source = in.readString();
        this.rid = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BindBean> CREATOR = new BindBeanCreator();
}
