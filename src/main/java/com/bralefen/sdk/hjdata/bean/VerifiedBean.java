/*
 * Verification details: label strings, a credentials text, an int type, a real name and an
 * official flag. They are parcelled after the BaseBean fields, and the Parcel constructor reads
 * them back in the same order.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.List;

/**
 * 用户认证信息
 */
public class VerifiedBean extends BaseBean {

    /**
     * 个人标签
     */
    public List<String> label;

    /**
     * 认证说明
     */
    public String credentials;

    public int type;

    public String realname;

    /**
     * 是否官方认证
     */
    public boolean official;

    public VerifiedBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringList accepts a null list, and createStringArrayList then returns null rather
        // than an empty list.
        dest.writeStringList(this.label);
        dest.writeString(this.credentials);
        dest.writeInt(this.type);
        dest.writeString(this.realname);
        // The flag goes as one byte, 1 or 0; the reader takes any nonzero byte as true.
        dest.writeByte(this.official ? (byte) 1 : (byte) 0);
    }

    protected VerifiedBean(Parcel in) {
        super(in);
        this.label = in.createStringArrayList();
        this.credentials = in.readString();
        this.type = in.readInt();
        this.realname = in.readString();
        this.official = in.readByte() != 0;
    }

    public static final Parcelable.Creator<VerifiedBean> CREATOR = new VerifiedBeanCreator();

    /**
     * Shows only this class's five fields; BaseBean's data is not included.
     */
    @Override
    public String toString() {
        return "VerifiedBean{" +
                "label=" + label +
                ", credentials='" + credentials + '\'' +
                ", type=" + type +
                ", realname='" + realname + '\'' +
                ", official=" + official +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
