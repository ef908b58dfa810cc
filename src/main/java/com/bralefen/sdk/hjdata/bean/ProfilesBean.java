/*
 * Holds a user's option switches as raw strings filled from JSON keys, each turned into a boolean
 * by its own getter, plus a timezone string. The getters do not share one default: most treat a
 * missing value as on, while two treat it as off. All eight strings are parcelled after the
 * BaseBean fields, and the Parcel constructor reads them back in the same order.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * 个人配置信息
 */
public class ProfilesBean extends BaseBean {

    @SerializedName("option_dnd")
    public String optionDnd;

    @SerializedName("option_follow")
    public String optionFollow;

    @SerializedName("option_notice")
    public String optionNotice;

    @SerializedName("option_reply")
    public String optionReply;

    /**
     * The JSON key option_message fills this field, so getOptionOfficial reflects that key.
     */
    @SerializedName("option_message")
    public String optionOfficial;

    @SerializedName("option_sixin")
    public String optionSiXin;

    @SerializedName("option_followed_sixin")
    public String optionFollowedSiXin;

    /**
     * 时区
     */
    public String timezone;

    /**
     * A null value counts as enabled; otherwise only a case-insensitive "Y" gives true, so "N" or
     * "yes" both give false. The follow, reply, official and SiXin getters use the same rule.
     */
    public boolean getOptionDnd() {
        return optionDnd == null || optionDnd.equalsIgnoreCase("Y");
    }

    public boolean getOptionFollow() {
        return optionFollow == null || optionFollow.equalsIgnoreCase("Y");
    }

    /**
     * Unlike most getters, null gives false here, and any value except a case-insensitive "N"
     * gives true, e.g. "x" gives true and "n" gives false.
     */
    public boolean getOptionNotice() {
        return optionNotice != null && !optionNotice.equalsIgnoreCase("N");
    }

    public boolean getOptionReply() {
        return optionReply == null || optionReply.equalsIgnoreCase("Y");
    }

    public boolean getOptionOfficial() {
        return optionOfficial == null || optionOfficial.equalsIgnoreCase("Y");
    }

    public boolean getOptionSiXin() {
        return optionSiXin == null || optionSiXin.equalsIgnoreCase("Y");
    }

    /**
     * Null gives false, and only "Y" in any case gives true.
     */
    public boolean getOptionFollowedSiXin() {
        return optionFollowedSiXin != null && optionFollowedSiXin.equalsIgnoreCase("Y");
    }

    public ProfilesBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's data is written first and the constructor calls super(in) first; since a
        // Parcel carries no field names, both sides must keep this exact order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.optionDnd);
        dest.writeString(this.optionFollow);
        dest.writeString(this.optionNotice);
        dest.writeString(this.optionReply);
        dest.writeString(this.optionOfficial);
        dest.writeString(this.optionSiXin);
        dest.writeString(this.optionFollowedSiXin);
        dest.writeString(this.timezone);
    }

    protected ProfilesBean(Parcel in) {
        super(in);
        this.optionDnd = in.readString();
        this.optionFollow = in.readString();
        this.optionNotice = in.readString();
        this.optionReply = in.readString();
        this.optionOfficial = in.readString();
        this.optionSiXin = in.readString();
        this.optionFollowedSiXin = in.readString();
        this.timezone = in.readString();
    }

    public static final Parcelable.Creator<ProfilesBean> CREATOR = new ProfilesBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
