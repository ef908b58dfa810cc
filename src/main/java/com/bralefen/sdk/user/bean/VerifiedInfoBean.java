/*
 * Parcelable identity-verification record for a user: real name and credential number, each
 * alongside a hidden form, plus nickname, signature and mobile, all as strings.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class VerifiedInfoBean extends BaseBean {

    public String realname; // 真实姓名
    public String hide_realname; // 真实姓名（隐藏中文）
    public String credentials; // 身份证号
    public String hide_credentials; // 身份证号（隐藏）
    public String nickname; // 昵称
    public String signature;
    public String mobile;

    @Override
    public String toString() {
        // Prints all seven fields in declaration order, quoting each, so a null value appears as
        // 'null'.
        return "VerifiedInfoBean{" +
                "realname='" + realname + '\'' +
                ", hide_realname='" + hide_realname + '\'' +
                ", credentials='" + credentials + '\'' +
                ", hide_credentials='" + hide_credentials + '\'' +
                ", nickname='" + nickname + '\'' +
                ", signature='" + signature + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }

    public VerifiedInfoBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the base fields, the seven strings are written in declaration order; the Parcel
        // constructor reads the same sequence, so a field added here must be added there at the
        // same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.realname);
        dest.writeString(this.hide_realname);
        dest.writeString(this.credentials);
        dest.writeString(this.hide_credentials);
        dest.writeString(this.nickname);
        dest.writeString(this.signature);
        dest.writeString(this.mobile);
    }

    /**
     * Each readString returns null where null was written, so unset fields stay null after a round
     * trip.
     */
    protected VerifiedInfoBean(Parcel in) {
        super(in);
        this.realname = in.readString();
        this.hide_realname = in.readString();
        this.credentials = in.readString();
        this.hide_credentials = in.readString();
        this.nickname = in.readString();
        this.signature = in.readString();
        this.mobile = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VerifiedInfoBean> CREATOR = new VerifiedInfoBeanCreator();
}
